/*
 * Adds a movable row and column cursor to MonthDisplayHelper's grid of six rows by seven columns.
 * The day and week move methods step the cursor and return true when the step crossed the month
 * edge and wrapping was allowed. When lockMonth is set, which is the default, crossing is only
 * reported and the shown month stays the same. Otherwise the helper moves to the neighbouring
 * month and the cursor lands on a matching cell there. parentView, when set, receives focus
 * handling when a week move can neither continue nor wrap.
 */
package it.jalteno.PillReminderLite.view;

import android.util.MonthDisplayHelper;
import android.view.View;

public class MonthCursor extends MonthDisplayHelper {

    private int row;
    private int column;
    private boolean dimOutside = false;
    private boolean allowWeekWrap = false;
    private boolean allowDayWrapForward = true;
    private boolean allowDayWrapBackward = true;
    private boolean lockMonth = true;
    private View parentView = null;

    /**
     * month follows MonthDisplayHelper and so is 0-based; the cursor starts on dayOfMonth's cell.
     */
    public MonthCursor(int year, int month, int dayOfMonth, int weekStartDay, View parentView) {
        super(year, month, weekStartDay);

        row = getRowOf(dayOfMonth);
        column = getColumnOf(dayOfMonth);
        this.parentView = parentView;

    }

    public MonthCursor(int year, int month, int dayOfMonth, int weekStartDay) {
        this(year, month, dayOfMonth, weekStartDay, null);
    }

    public boolean moveToNextWeek() {
        if (isWithinCurrentMonth(row + 1, column) == true) {
            ++row;
            return false;
        } else if (allowWeekWrap) {
            // A locked month leaves the cursor where it is but still returns true to signal the
            // edge.
            if (lockMonth) {
            } else {
                nextMonth();
                row = 0;
                // This scans down the same column to the first row of the new month. It stops by
                // row 1 at the latest, since row 1 always holds days of the month.
                while (isWithinCurrentMonth(row, column) == false) {
                    ++row;
                }
            }
            return true;
        } else {
            // Without week wrap, focus passes to the next focusable view below and false is
            // returned.
            if (parentView != null) {
                View v = parentView.focusSearch(View.FOCUS_DOWN);
                if (v != null) v.requestFocus();
            }
        }
        return false;
    }

    public int getColumn() {
        return column;
    }

    public int getDay() {
        // For cells outside the month, MonthDisplayHelper gives the neighbouring month's day
        // number.
        return getDayAt(row, column);
    }

    public int getMonthOffset() {
        // 0 means inside the month, -1 a leading cell of the previous month, and 1 a trailing cell
        // of the next month.
        if (isWithinCurrentMonth(row, column)) return 0;
        if (row == 0) return -1;
        else return 1;
    }

    public int getRow() {
        return row;
    }

    public boolean isCell(int row, int column) {
        return this.row == row && this.column == column;
    }

    public boolean moveToPreviousDay() {
        // Stepping back from column 0 goes to column 6 of the row above, which can be row -1.
        if (column == 0) {
            --row;
            column = 6;
        } else {
            --column;
        }
        if (isWithinCurrentMonth(row, column) == false) {
            if (allowDayWrapBackward) {
                // Unlike the week moves, the day moves have already shifted the cursor, so with
                // lockMonth it stays on the outside cell.
                if (lockMonth) {
                } else {
                    previousMonth();
                    // Jumps to the last day of the previous month, found by its day count.
                    int day = getNumberOfDaysInMonth();
                    row = getRowOf(day);
                    column = getColumnOf(day);
                }
                return true;
            }
        }
        // When backward wrap is off, false is returned even though the cursor now sits outside the
        // month.
        return false;
    }

    public boolean moveToNextDay() {
        // Stepping forward from column 6 goes to column 0 of the next row, which can be row 6.
        if (column == 6) {
            ++row;
            column = 0;
        } else {
            ++column;
        }
        if (isWithinCurrentMonth(row, column) == false) {
            if (allowDayWrapForward) {
                if (lockMonth) {
                } else {
                    nextMonth();
                    row = 0;
                    column = 0;
                    // This scans row 0 of the new month rightward to the column of its first day.
                    while (isWithinCurrentMonth(row, column) == false) {
                        ++column;
                    }
                }
                return true;
            }
        }
        return false;
    }

    public void setDay(int day) {
        row = getRowOf(day);
        column = getColumnOf(day);
    }

    /**
     * Not checked against the month; CalendarGestureListener calls this only after
     * isWithinCurrentMonth passes.
     */
    public void setCell(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public boolean moveToPreviousWeek() {
        if (isWithinCurrentMonth(row - 1, column) == true) {
            --row;
            return false;
        } else if (allowWeekWrap) {
            if (lockMonth) {
            } else {
                previousMonth();
                // This scans up from the last row to the lowest row where this column is in the
                // previous month. It stops by row 1.
                row = 5;
                while (isWithinCurrentMonth(row, column) == false) {
                    --row;
                }
            }
            return true;
        } else if (parentView != null) {
            View v = parentView.focusSearch(View.FOCUS_UP);
            if (v != null) v.requestFocus();
        }
        return false;
    }

    public void setDimOutside(boolean dimOutside) {
        this.dimOutside = dimOutside;
    }

    public boolean isDimOutside() {
        return this.dimOutside;
    }

    public void setAllowWeekWrap(boolean allowWeekWrap) {
        this.allowWeekWrap = allowWeekWrap;
    }

    public boolean isAllowWeekWrap() {
        return allowWeekWrap;
    }

    public void setAllowDayWrapBackward(boolean allowDayWrapBackward) {
        this.allowDayWrapBackward = allowDayWrapBackward;
    }

    public boolean isAllowDayWrapBackward() {
        return allowDayWrapBackward;
    }

    public void setAllowDayWrapForward(boolean allowDayWrapForward) {
        this.allowDayWrapForward = allowDayWrapForward;
    }

    public boolean isAllowDayWrapForward() {
        return allowDayWrapForward;
    }

    public void setLockMonth(boolean lockMonth) {
        this.lockMonth = lockMonth;
    }

    public boolean isLockMonth() {
        return lockMonth;
    }
}
