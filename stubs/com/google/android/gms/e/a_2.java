// Stand-in for a Google Play services class known only by its ProGuard name a (a_2 in this tree),
// which installs an update from Play services; it exists nowhere under this name. Only the member
// e/b.java calls.
package com.google.android.gms.e;

import android.content.Context;

import com.google.android.gms.common.g;
import com.google.android.gms.common.h;

public final class a_2 {

    /**
     * Play services' error code for services missing from the device.
     */
    private static final int SERVICE_MISSING = 1;

    private a_2() {
    }

    /**
     * Play services are not present here, so this always fails as not available.
     */
    public static void a(Context context) throws h, g {
        throw new g(SERVICE_MISSING);
    }
}
