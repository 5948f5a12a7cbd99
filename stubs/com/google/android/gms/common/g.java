// Stand-in for a Google Play services class known only by its ProGuard name g (the exception for
// services not being available, with its error code in a); it exists nowhere under this name.
// Only the member e/b.java reads.
package com.google.android.gms.common;

public class g extends Exception {

    public final int a;

    public g(int errorCode) {
        this.a = errorCode;
    }
}
