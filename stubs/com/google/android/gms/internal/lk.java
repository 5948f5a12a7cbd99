// Stand-in for a Google Play services internal class known only by its ProGuard name lk (a
// request that waits for one response); it exists nowhere under this name. Only the members
// internal/ll.java uses: the lock d and the pending response f.
package com.google.android.gms.internal;

public class lk {

    final Object d = new Object();
    final Response f = new Response();

    /**
     * Marks that the one response a request gets has come.
     */
    static final class Response {

        private boolean done;

        boolean isDone() {
            return done;
        }

        void a(lo response) {
            done = true;
        }
    }
}
