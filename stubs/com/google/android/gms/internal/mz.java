// Stand-in for a Google Play services internal class known only by its ProGuard name mz (a
// logger); it exists nowhere under this name. Only the member internal/ll.java calls.
package com.google.android.gms.internal;

import android.util.Log;

public final class mz {

    private mz() {
    }

    /**
     * Logs an error message.
     */
    public static void e(String message) {
        Log.e("Ads", message);
    }
}
