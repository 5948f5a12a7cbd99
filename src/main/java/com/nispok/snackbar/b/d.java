/*
 * Listens for the end of the slide-out animation and then starts the height collapse by calling
 * c.a().
 */
package com.nispok.snackbar.b;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class d extends AnimatorListenerAdapter {
    final c a;

    d(c touchListener) {
        this.a = touchListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.a.a();
    }
}
