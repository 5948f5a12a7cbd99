/*
 * Holds a calendar cell's day, month and year, plus one of three display statuses. It converts to
 * a Joda LocalDateTime at midnight.
 */
package it.jalteno.PillReminderLite.view;

import org.joda.time.LocalDateTime;

public class CalendarDay {

    public final static int STATUS_NONE = 0;
    public final static int STATUS_OTHER_MONTH = 1;
    public final static int STATUS_TODAY = 2;

    private int day = 0;
    private int month = 0;
    private int year = 0;
    private int status = STATUS_NONE;

    public CalendarDay(int day, int month, int year, int status) {
        this.day = day;
        this.month = month;
        this.year = year;
        this.status = status;

    }

    public CalendarDay(int day, int month, int year) {
        this(day, month, year, STATUS_NONE);
    }

    /**
     * Values other than the three constants are ignored and the old status is kept. The
     * constructor stores its argument without this check.
     */
    public void setStatus(int status) {
        if (status == STATUS_NONE || status == STATUS_OTHER_MONTH || status == STATUS_TODAY) {
            this.status = status;
        }
    }

    public int getStatus() {
        return this.status;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getDay() {
        return this.day;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getMonth() {
        return this.month;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getYear() {
        return this.year;
    }

    @Override
    public String toString() {
        // No zero padding: day 5 of month 3 prints as "5-3-" followed by the year.
        return day + "-" + month + "-" + year;
    }

    public LocalDateTime toDateTime() {
        // Joda expects month 1 to 12 here, so the stored month must be 1-based. Out-of-range
        // fields make Joda throw.
        return new LocalDateTime(year, month, day, 0, 0, 0, 0);

    }
}
