/*
 * Sets the view's imagePaint alpha to 0 at the start, on each repeat and at the end of the
 * animation, so the image paint stays fully transparent throughout.
 */
package it.jalteno.PillReminderLite.view;

import android.view.animation.Animation;

class FadeOutAnimationListener implements Animation.AnimationListener {
    final CalendarView calendarView;

    FadeOutAnimationListener(CalendarView calendarview) {

        super();
        this.calendarView = calendarview;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        calendarView.imagePaint.setAlpha(0);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        calendarView.imagePaint.setAlpha(0);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        calendarView.imagePaint.setAlpha(0);
    }
}
