package it.jalteno.PillReminderLite.view;

/*
 * Listener notified when the displayed month changes to the next or previous one.
 */
public interface OnMonthSwipeListener {
    /**
     * month is 1-based, as passed by CalendarGestureListener.
     */
    public void onNextMonth(int month, int year);

    public void onPreviousMonth(int month, int year);
}
