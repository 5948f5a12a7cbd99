/*
 * When run, it sets the calendar's selection mode back to none and redraws the view, so it can be
 * posted with a delay to end a tap highlight.
 */
package it.jalteno.PillReminderLite.view;

class ResetStateRunnable implements Runnable {
    final CalendarView calendarView;

    ResetStateRunnable(CalendarView calendarview) {

        super();
        this.calendarView = calendarview;
    }

    @Override
    public void run() {
        // clear the selection highlight
        calendarView.selectionMode = CalendarView.MODE_NONE;
        calendarView.redraw();
    }


}
