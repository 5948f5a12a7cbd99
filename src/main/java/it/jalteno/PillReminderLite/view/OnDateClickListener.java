package it.jalteno.PillReminderLite.view;

import android.graphics.Rect;

import java.util.Date;

/*
 * Listener to register for dateClick events.
 */
public interface OnDateClickListener {

    /**
     * The second form also carries a bounds Rect with the date.
     */
    public void onDateClicked(Date date);

    public void onDateClickedWithBounds(Date date, Rect bounds);
}
