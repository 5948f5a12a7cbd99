/*
 * A plain mutable holder: the empty constructor leaves seconds and progress at 0 and message null,
 * and callers fill the public fields directly.
 */
package it.jalteno.PillReminderLite.util;

/**
 * Result of NotificationHelper's time difference texts: the difference in seconds, its localized
 * text and the value the countdown progress bar shows.
 */
public class TimeDifference {

    /**
     * The difference in seconds, truncated toward zero. 0 when the time is now or past.
     */
    public int seconds = 0;

    /**
     * The localized text, e.g. "1 day, 1 hour and 2 minutes". Null until a text is built.
     */
    public String message = null;

    /**
     * Progress bar value: the seconds still left, so the bar empties as the time comes nearer.
     */
    public int progress = 0;

    public TimeDifference() {

    }
}
