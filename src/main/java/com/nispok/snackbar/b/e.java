/*
 * Runs when the height collapse ends. It reports the dismissal with the view and token, then
 * resets alpha, translation and the original height.
 */
package com.nispok.snackbar.b;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

class e extends AnimatorListenerAdapter {
    final ViewGroup.LayoutParams a;
    final int b;
    final c c_3;

    e(c touchListener, ViewGroup.LayoutParams layoutParams, int height) {
        this.c_3 = touchListener;
        this.a = layoutParams;
        this.b = height;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.c_3.f.onDismiss(this.c_3.e, this.c_3.l);
        this.c_3.e.setAlpha(1.0f);
        this.c_3.e.setTranslationX(0.0f);
        // The height captured before the collapse is written back, so the view is full size again
        // if it is reused.
        this.a.height = this.b;
        this.c_3.e.setLayoutParams(this.a);
    }
}
