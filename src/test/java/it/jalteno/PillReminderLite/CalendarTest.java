/*
 * Robolectric tests of the calendar screen reached from the drawer. They cover month paging by
 * swipe, the today and legend menu items, the first-day-of-week setting, day taps and centre-key
 * presses. placeboDaysAndMarks checks the slot table that the contraception engine builds for the
 * calendar directly, without the view. assertPillDays recomputes the expected value of each grid
 * cell from the start date and compares the result with the view's private pillStatus array.
 */
package it.jalteno.PillReminderLite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import it.jalteno.PillReminderLite.dialogs.LegendDialogFragment;
import it.jalteno.PillReminderLite.util.BackgroundWorkHelper;
import it.jalteno.PillReminderLite.util.ContraceptionManager;
import it.jalteno.PillReminderLite.util.QueryResult;
import it.jalteno.PillReminderLite.util.SlotTable;
import it.jalteno.PillReminderLite.view.CalendarView;

import java.time.Duration;
import java.util.Arrays;

import org.joda.time.DateTimeConstants;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The month calendar from the drawer, and how it classifies the days. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarTest extends HostFixture {

    /** The view's day codes must be those of a 21-7 pill begun on start: -1 before, 0 pill, 1 pause. */
    static void assertPillDays(CalendarView view, LocalDate start) {
        // 42 cells make six weeks of seven days, counted from the grid's first day.
        int[] days = new int[42];
        for (int i = 0; i < 42; i++) {
            int offset = Days.daysBetween(start, view.getCalendarStartdate().toLocalDate().plusDays(i)).getDays();
            // For example, with start ten days before today, today's cell has offset 10, and 10 %
            // 28 = 10 < 21 gives 0. Offset 23 gives 23 % 28 = 23, so 1, a pause day.
            days[i] = offset < 0 ? -1 : offset % 28 < 21 ? 0 : 1;
        }
        // pillStatus is private, so it is read through reflection.
        assertArrayEquals(days, (int[]) ReflectionHelpers.getField(view, "pillStatus"));
    }

    @Test
    public void monthFromDrawer() {
        // Ten days back, matching the 10 passed to pill on the next line.
        LocalDate start = today.minusDays(10);
        pill("21-7-n", 10, 20, true);
        ActivityController<PillReminderMain> screen = launch();
        PillReminderMain main = screen.get();
        drawer(main, R.id.drawer_section2_calendar);
        CalendarView view = shownMonth(main);
        assertEquals(today.getMonthOfYear() - 1, view.getTime().month);
        // With no first-day setting stored yet, the grid starts on a Monday.
        assertEquals(DateTimeConstants.MONDAY, view.getCalendarStartdate().getDayOfWeek());
        assertPillDays(view, start);

        // a swipe to the left: the next month with its days
        View pager = main.findViewById(R.id.pager);
        int w = pager.getWidth(), y = pager.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Eleven events 10 ms apart. The finger goes down near the right edge and moves left
            // by w/12 per step for 10 steps, and the up event lands where the last move did. For
            // example, w = 1200 moves x from 1190 to 190.
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, w - 10 - Math.min(i, 10) * w / 12, y, 0));
        }
        for (int frame = 0; frame < 60; frame++) {
            // the display's frames drive the pager's settling scroll
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Sixty 16 ms frames, about one second in all, give the settling scroll time to
            // finish.
            pager.computeScroll();
        }
        idle();
        view = shownMonth(main);
        assertEquals(today.plusMonths(1).getMonthOfYear() - 1, view.getTime().month);
        // The same start date holds, so the pill days carry on across the month boundary.
        assertPillDays(view, start);

        // "today" brings the current month back
        shadowOf(main).clickMenuItem(R.id.menu_today);
        idle();
        view = shownMonth(main);
        assertEquals(today.getMonthOfYear() - 1, view.getTime().month);
        assertPillDays(view, start);

        // the legend has a page for each method in view: the pill (0)
        shadowOf(main).clickMenuItem(R.id.menu_legend);
        idle();
        LegendDialogFragment legend = (LegendDialogFragment) dialog(main);
        // Only method code 0, the pill, appears in the months shown.
        assertEquals(Arrays.asList(0), legend.getArguments().getIntegerArrayList("contraception_types"));

        // weeks start on Sunday once the setting, changed while the screen was away, says so
        screen.pause();
        // The value "7" matches Joda's SUNDAY, which the view is then expected to start with.
        SettingsActivity.getAppPreferences(main).edit().putString("lp_view_settings_firstday", "7").commit();
        screen.resume();
        idle();
        view = shownMonth(main);
        assertEquals(DateTimeConstants.SUNDAY, view.getCalendarStartdate().getDayOfWeek());
        assertPillDays(view, start);

        // a tap on the grid's first day, one of the previous month, turns to that month, and "today" comes back
        tap(view, view.getCalendarStartdate().toLocalDate());
        assertEquals(today.minusMonths(1).getMonthOfYear() - 1, shownMonth(main).getTime().month);
        shadowOf(main).clickMenuItem(R.id.menu_today);
        idle();
        assertEquals(today.getMonthOfYear() - 1, shownMonth(main).getTime().month);
    }

    @Test
    public void centreKeyOpensDayEachTime() {
        pill("21-7-n", 10, 20, true);
        PillReminderMain main = launch().get();
        drawer(main, R.id.drawer_section2_calendar);
        CalendarView view = shownMonth(main);
        // today tapped, then chosen with the keys: the arrow shows it, each centre key press opens it
        tap(view, today);
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER}) {
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        // Three starts are expected: one from the tap and one for each centre key press. The arrow
        // key opens nothing.
        for (int opened = 0; opened < 3; opened++) {
            assertEquals(CalendarDayActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** The engine's slots for the days from 10 days ago, as the calendar loads them. */
    SlotTable slots(int days) {
        // The range runs from today - 10 to today + (days - 11). For example, days = 50 ends at
        // today + 39, which is fifty days inclusive, with today in cell 10.
        QueryResult result = ContraceptionManager.getContraceptionFor(app()).getCalendarData(
                today.minusDays(10).toLocalDateTime(LocalTime.MIDNIGHT),
                today.plusDays(days - 11).toLocalDateTime(LocalTime.MIDNIGHT), days);
        // Only the table is needed, so the cursor is closed here.
        result.cursor.close();
        return result.table;
    }

    @Test
    public void placeboDaysAndMarks() {
        pill("21-7-p", 10, 20, true);
        Context app = app();
        // Every event is at 20:00 on its day, and a day today + k lands in cell 10 + k, so
        // yesterday is cell 9.
        BackgroundWorkHelper.setContraceptionTaken(app, at20(today.minusDays(1)), at20(today.minusDays(1)).plusMinutes(10));
        BackgroundWorkHelper.setFutureDelay(app, at20(today.plusDays(1)), 30, false, false);
        BackgroundWorkHelper.insertNote(app, at20(today.plusDays(2)), "note", null);
        BackgroundWorkHelper.insertNote(app, at20(today.plusDays(3)), "reminder", "8:00");
        BackgroundWorkHelper.newContraceptionCycle(app, at20(today.plusDays(5)));
        idle();
        SlotTable slots = slots(50);
        // day 15 (today + 5) begins a new pack: 21 pills, then 7 placebo days (2)
        int[] days = new int[50];
        // The new pack starts in cell 15, and 15 + 21 = 36, so placebo fills cells 36 to 42. The
        // old pack's placebo days, which would have been cells 21 to 27, never come because the
        // new pack begins first.
        Arrays.fill(days, 36, 43, 2);
        assertArrayEquals(days, slots.getFirstArray());
        // taken yesterday (cell 9), new cycle (15), planned delay tomorrow (11), note (12), note with reminder (13)
        int[][] marks = {slots.getSecondArray(), slots.getThirdArray(), slots.getFourthArray(), slots.getFifthArray()};
        int[][] cells = {{9}, {15}, {11}, {12, 13}};
        for (int m = 0; m < 4; m++) {
            int[] expected = new int[50];
            for (int i = 0; i < cells[m].length; i++) {
                // Within one kind of mark, values count up in cell order, so the two notes in the
                // fifth array are 1 and 2.
                expected[cells[m][i]] = i + 1;
            }
            assertArrayEquals(expected, marks[m]);
        }
    }
}
