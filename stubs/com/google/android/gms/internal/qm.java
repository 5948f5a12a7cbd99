// Stand-in for a Google Play services internal class known only by its ProGuard name qm (a
// precondition helper); it exists nowhere under this name. Only the member common/l.java calls.
package com.google.android.gms.internal;

public final class qm {

    private qm() {
    }

    /**
     * @return the given reference, which must not be null
     * @throws NullPointerException with the given message if it is
     */
    public static <T> T a(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
