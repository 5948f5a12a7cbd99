// Stand-in for a Google Play services class known only by its ProGuard name h (the exception for
// services that the user can repair, with its error code from a()); it exists nowhere under this
// name. Only the member e/b.java calls.
package com.google.android.gms.common;

public class h extends Exception {

    private final int code;

    public h(int errorCode) {
        this.code = errorCode;
    }

    public int a() {
        return code;
    }
}
