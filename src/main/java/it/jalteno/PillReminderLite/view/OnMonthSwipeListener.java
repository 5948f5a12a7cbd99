package it.jalteno.PillReminderLite.view;

/*
 * Listener notified when the displayed month changes to the next or previous one.
 */
public interface OnMonthSwipeListener {
    /**
     * month is 1-based, as passed by CalendarGestureListener.
     */
    public void onNextMonth2(int month, int year);

    public void onPreviousMonth2(int month, int year);
}
