// Stand-in for a Google Play services internal class known only by its ProGuard name lk (a
// request that waits for one response); it exists nowhere under this name. Only the members
// internal/ll.java uses: the lock d and the pending response f.
package com.google.android.gms.internal;

public class lk {

    final Object d = new Object();
    final Response f = new Response();

    /**
     * Holds the one response a request gets.
     */
    static final class Response {

        private lo value;
        private boolean done;

        boolean isDone() {
            return done;
        }

        void a(lo response) {
            value = response;
            done = true;
        }
    }
}
