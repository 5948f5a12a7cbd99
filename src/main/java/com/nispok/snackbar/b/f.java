/*
 * Applies each animated height from the collapse animator to the layout params, setting them back
 * on the view so every frame triggers a new layout.
 */
package com.nispok.snackbar.b;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class f implements ValueAnimator.AnimatorUpdateListener {
    final ViewGroup.LayoutParams a;
    final c b;

    f(c touchListener, ViewGroup.LayoutParams layoutParams) {
        this.b = touchListener;
        this.a = layoutParams;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.a.height = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        this.b.e.setLayoutParams(this.a);
    }
}
