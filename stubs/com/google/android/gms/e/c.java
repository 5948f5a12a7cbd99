// Stand-in for a Google Play services interface known only by its ProGuard name c (the listener of
// an install started by a_2); it exists nowhere under this name. Only the members e/b.java calls.
package com.google.android.gms.e;

import android.content.Intent;

public interface c {

    /**
     * The install succeeded.
     */
    void a();

    /**
     * The install failed with the given error code; the intent may resolve it, or is null.
     */
    void a(int errorCode, Intent recoveryIntent);
}
