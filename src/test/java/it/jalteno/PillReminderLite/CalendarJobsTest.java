package it.jalteno.PillReminderLite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import it.jalteno.PillReminderLite.dialogs.LegendDialogFragment;
import it.jalteno.PillReminderLite.view.CalendarView;

import java.time.Duration;
import java.util.ArrayList;

import org.joda.time.DateTimeConstants;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** Job 6: the month calendar from the drawer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarJobsTest {

    /** Day codes of a 21-7 pill started on start for the 42 cells from the grid's first day: -1 before, 0 pill, 1 pause. */
    static int[] pillDays(CalendarView view, LocalDate start) {
        int[] days = new int[42];
        for (int i = 0; i < 42; i++) {
            int offset = Days.daysBetween(start, view.getCalendarStartdate().toLocalDate().plusDays(i)).getDays();
            days[i] = offset < 0 ? -1 : offset % 28 < 21 ? 0 : 1;
        }
        return days;
    }

    static int[] slots(CalendarView view, String name) {
        return ReflectionHelpers.getField(view, name);
    }

    @Test
    public void monthFromDrawer() {
        LocalDate start = CalendarSetup.TODAY.minusDays(10);
        CalendarSetup.setUp("21-7-n", 10).edit().putString("lp_view_settings_firstday", "1").commit();
        PillReminderMain main = CalendarSetup.openDrawerItem(R.id.drawer_section2_calendar);
        CalendarView view = CalendarSetup.shownMonth(main);
        assertEquals(CalendarSetup.TODAY.getMonthOfYear() - 1, view.getTime().month);
        assertEquals(DateTimeConstants.MONDAY, view.getCalendarStartdate().getDayOfWeek());
        assertArrayEquals(pillDays(view, start), slots(view, "pillStatus"));

        // a swipe to the left shows the next month with its days
        View pager = main.findViewById(R.id.pager);
        int w = pager.getWidth(), y = pager.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w - 10 - i * w / 12, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, w - 10 - 10 * w / 12, y, 0));
        for (int frame = 0; frame < 60; frame++) {
            // the display's frames drive the pager's settling scroll
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
        CalendarSetup.idle();
        view = CalendarSetup.shownMonth(main);
        assertEquals(CalendarSetup.TODAY.plusMonths(1).getMonthOfYear() - 1, view.getTime().month);
        assertArrayEquals(pillDays(view, start), slots(view, "pillStatus"));

        // "today" brings the current month back
        shadowOf(main).clickMenuItem(R.id.menu_today);
        CalendarSetup.idle();
        view = CalendarSetup.shownMonth(main);
        assertEquals(CalendarSetup.TODAY.getMonthOfYear() - 1, view.getTime().month);
        assertArrayEquals(pillDays(view, start), slots(view, "pillStatus"));

        // the legend shows one page per method in view: the pill (type 0)
        shadowOf(main).clickMenuItem(R.id.menu_legend);
        CalendarSetup.idle();
        LegendDialogFragment legend = (LegendDialogFragment) main.getSupportFragmentManager().findFragmentByTag("CalendarF");
        ArrayList<Integer> types = legend.getArguments().getIntegerArrayList("contraception_types");
        assertEquals(1, types.size());
        assertEquals(0, types.get(0).intValue());

        // a week starting on Sunday, set while the calendar is away, is drawn on its return
        CalendarSetup.setUp("21-7-n", 10).edit().putString("lp_view_settings_firstday", "7").commit();
        main = CalendarSetup.openDrawerItem(R.id.drawer_section2_calendar);
        view = CalendarSetup.shownMonth(main);
        assertEquals(DateTimeConstants.SUNDAY, view.getCalendarStartdate().getDayOfWeek());
        assertArrayEquals(pillDays(view, start), slots(view, "pillStatus"));
    }
}
