// Stand-in for a Google Play services class known only by its ProGuard name i (services
// availability helper); it exists nowhere under this name. Only the member e/b.java calls.
package com.google.android.gms.common;

import android.content.Intent;

public final class i {

    private i() {
    }

    /**
     * @return the intent that would resolve the given error code; without Play services there is
     *         none, so null
     */
    public static Intent b(int errorCode) {
        return null;
    }
}
