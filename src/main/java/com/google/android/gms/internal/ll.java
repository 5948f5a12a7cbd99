/*
 * Under the lock on a.d, completes the owner's result a.f with an lo built from code 1 and the
 * request params, logging an error first. If a.f is already done, nothing happens.
 */
package com.google.android.gms.internal;

import java.util.Map;

class ll implements dm {
    final lk a;

    ll(lk owner) {
        this.a = owner;
    }

    @Override
    public void a(nb source, Map params) {
        synchronized (this.a.d) {
            if (!this.a.f.isDone()) {
                lo response = new lo(1, params);
                mz.e("Invalid " + response.e() + " request error: " + response.b());
                this.a.f.a(response);
            }
        }
    }
}
