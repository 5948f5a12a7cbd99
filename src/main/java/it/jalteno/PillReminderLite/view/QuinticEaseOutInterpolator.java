/*
 * Ease-out curve computed as (f - 1)^5 + 1: 0 maps to 0, 0.5 to 0.96875 and 1 to 1.
 */
package it.jalteno.PillReminderLite.view;

import android.view.animation.Interpolator;

final class QuinticEaseOutInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float f) {
        f--;
        return f * f * f * f * f + 1.0F;
    }
}
