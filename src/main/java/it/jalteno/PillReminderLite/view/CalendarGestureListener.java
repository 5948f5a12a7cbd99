/*
 * Turns touch gestures on a CalendarView into cell selection and month navigation by writing
 * straight into the view's fields. A touch below the header is mapped to a row 0-5 and a column
 * 0-6 using cellHeight and cellWidth. selectCell decides whether the cell belongs to the shown
 * month. It sets clickEnabled, which tap-up and long press then read to decide whether
 * performClick or performLongClick fires. A touch on a neighbouring month's cell moves the month
 * model, unless staticCalendar is set, and notifies monthChangeListener.
 */
package it.jalteno.PillReminderLite.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class CalendarGestureListener extends GestureDetector.SimpleOnGestureListener {

    final CalendarView calendarView;

    CalendarGestureListener(CalendarView calendarview) {
        super();
        this.calendarView = calendarview;
    }

    @Override
    public void onLongPress(MotionEvent e) {

        CalendarView.LOG.trace("onLongPress():");
        // Touches on the header or its two separator lines are ignored.
        if (e.getY() > calendarView.headerHeight + CalendarView.LINE_WIDTH * 2) {
            // long-press selection
            calendarView.selectionMode = CalendarView.MODE_LONG_PRESSED;
            selectCellAt(e);
            calendarView.needsRedraw = true;
            calendarView.invalidate();
            // Schedules the view's refreshTask after CalendarView.sDefaultMode milliseconds.
            calendarView.handler.postDelayed(calendarView.refreshTask, CalendarView.sDefaultMode);
            // clickEnabled was just set by selectCellAt, so only a cell of the shown month fires a
            // long click.
            if (calendarView.clickEnabled)
                calendarView.performLongClick();

            calendarView.clickEnabled = false;
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Scrolling cancels any highlight and clears clickEnabled, so a drag never becomes a
        // click.
        if (calendarView.selectionMode != CalendarView.MODE_NONE) {
            calendarView.selectionMode = CalendarView.MODE_NONE;
            calendarView.needsRedraw = true;
            calendarView.invalidate();
        }
        calendarView.clickEnabled = false;
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

        CalendarView.LOG.trace("onShowPress():");
        if (e.getY() > calendarView.headerHeight + CalendarView.LINE_WIDTH * 2) {
            calendarView.selectionMode = CalendarView.MODE_PRESSED;
            calendarView.needsRedraw = true;
            // preventInteraction is true, so pressing a neighbouring month's cell only clears the
            // selection state. The month changes only on tap-up or long press.
            selectCell(e, true);
            calendarView.invalidate();
        }


    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        CalendarView.LOG.trace("onSingleTapUp():");
        if (e.getY() > calendarView.headerHeight + CalendarView.LINE_WIDTH * 2) {
            calendarView.selectionMode = CalendarView.MODE_PRESSED;
            calendarView.needsRedraw = true;
            selectCellAt(e);
            calendarView.invalidate();
            calendarView.handler.postDelayed(calendarView.refreshTask, CalendarView.sDefaultMode);
            // The click fires only when the tapped cell is in the shown month.
            if (calendarView.clickEnabled) {
                calendarView.performClick();
            }

        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Nothing is done here; all tap handling happens in onSingleTapUp.
        CalendarView.LOG.trace("onSingleTapConfirmed():");
        return true;
    }

    private int getRowAt(MotionEvent e) {
        // Example with headerHeight 40, LINE_WIDTH 1, cellHeight 50 and y 145: (145 - 40 - 2) / 50
        // = 2. Touches below the sixth row clamp to row 5.
        int row = ((int) e.getY() - calendarView.headerHeight - 2 * CalendarView.LINE_WIDTH) / calendarView.cellHeight;
        return row <= 5 ? row : 5;
    }

    private int getColumnAt(MotionEvent e) {
        // A touch left of the border gives a small negative that integer division truncates to 0.
        // Touches past the seventh column clamp to column 6.
        int col = ((int) e.getX() - 2 * CalendarView.LINE_WIDTH) / calendarView.cellWidth;
        return col <= 6 ? col : 6;
    }

    public void selectCellAt(MotionEvent e) {
        selectCell(e, false);
    }

    public void selectCell(MotionEvent e, boolean preventInteraction) {

        int column = getColumnAt(e);
        int row = getRowAt(e);
        CalendarView.LOG.trace("setSelectedCell(): row: " + row + " col: " + column + " offset: " + calendarView.monthModel.getOffset());
        if (calendarView.monthModel.isWithinCurrentMonth(row, column)) {
            //current month
            calendarView.monthModel.setCell(row, column);
            calendarView.clickEnabled = true;
        } else {
            //prev/next month
            calendarView.clickEnabled = false;
            calendarView.selectionMode = CalendarView.MODE_NONE;
            if (!preventInteraction) {
                // Row 0 cells before the month offset belong to the previous month; every other
                // outside cell belongs to the next. With offset 3, columns 0 to 2 of row 0 go back
                // one month.
                if (row == 0 && column >= 0 && column < calendarView.monthModel.getOffset()) {
                    //to previous month
                    if (!calendarView.staticCalendar) {
                        calendarView.monthModel.previousMonth();
                        // The model's month is 0-based, as MonthDisplayHelper uses Calendar
                        // months, so 1 is added before storing it in the view.
                        calendarView.month = calendarView.monthModel.getMonth() + 1;
                        calendarView.year = calendarView.monthModel.getYear();
                        calendarView.rebuildCells();
                    }
                    // With staticCalendar set the model is not moved, so the listener receives the
                    // month still shown.
                    if (calendarView.monthChangeListener != null) {
                        calendarView.monthChangeListener.onPreviousMonth(calendarView.monthModel.getMonth() + 1, calendarView.monthModel.getYear());
                    }
                } else {
                    //to next month
                    if (!calendarView.staticCalendar) {
                        calendarView.monthModel.nextMonth();
                        calendarView.month = calendarView.monthModel.getMonth() + 1;
                        calendarView.year = calendarView.monthModel.getYear();
                        calendarView.rebuildCells();
                    }
                    if (calendarView.monthChangeListener != null) {
                        calendarView.monthChangeListener.onNextMonth(calendarView.monthModel.getMonth() + 1, calendarView.monthModel.getYear());
                    }
                }
            }
        }
    }


}
