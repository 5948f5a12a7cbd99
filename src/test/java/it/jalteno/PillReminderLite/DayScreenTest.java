/*
 * Drives the calendar and the day screen as a user would. Schedules come from pill, and the month
 * view is reached through the drawer. Helpers pick times in the day screen's dialogs, read which
 * toolbar items are visible, and hand each day screen's result back to the main screen, where the
 * snackbar's Undo is pressed. After each action the tests check PillReminderDb, the contraception
 * rules, the calendar's marks and the earliest alarm.
 */
package it.jalteno.PillReminderLite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import it.jalteno.PillReminderLite.contraception.ContraceptionManager;
import it.jalteno.PillReminderLite.fragments.CalendarFragment;
import it.jalteno.PillReminderLite.util.PillReminderDb;
import it.jalteno.PillReminderLite.view.CalendarView;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The day screen, the actions the rules offer there, and the main screen's Undo. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DayScreenTest extends HostFixture {

    /**
     * A TreeSet compares equal to the TreeSet from shownItems whatever the order of the ids, and
     * it drops duplicates.
     */
    static Set<Integer> ids(Integer... ids) {
        return new TreeSet<>(Arrays.asList(ids));
    }

    /** The picker of the open dialog set to hour:minute, then its button pressed. */
    static void pick(CalendarDayActivity day, int picker, int hour, int minute, int button) {
        // The picker is looked up in the open dialog's view, so a dialog must be showing.
        TimePicker time = (TimePicker) dialog(day).getView().findViewById(picker);
        time.setCurrentHour(hour);
        time.setCurrentMinute(minute);
        click(dialog(day), button);
    }

    static String shownTime(TimePicker time) {
        // Hour and minute are not padded, so 22:05 would read "22:5".
        return time.getCurrentHour() + ":" + time.getCurrentMinute();
    }

    /** The taken time as the day screen writes it. */
    static String taken(Context context, LocalDateTime time) {
        // Uses the same locale date and time formats as the screen, joined by one space.
        return DateFormat.getDateFormat(context).format(time.toDate()) + " " + DateFormat.getTimeFormat(context).format(time.toDate());
    }

    @Test
    public void tapDayMarkTaken() {
        // Started 10 days ago, so today is day 11 and yesterday day 10.
        pill("21-7-n", 10, 20, true);
        PillReminderMain main = launch().get();
        drawer(main, R.id.drawer_section2_calendar);
        LocalDate yesterday = today.minusDays(1);
        CalendarView month = shownMonth(main);
        tap(month, yesterday);
        // The calendar starts the day screen for a result with request code 3.
        assertEquals(3, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        CalendarDayActivity day = follow(CalendarDayActivity.class);
        assertEquals(2, ((ViewPager) day.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("10", text(day, R.id.tv_log_contraception_day));
        // An untaken past pill day offers only "taken".
        assertEquals(ids(R.id.menu_taken), shownItems(day));

        // taken at 21:30: the calendar marks it
        shadowOf(day).clickMenuItem(R.id.menu_taken);
        idle();
        pick(day, R.id.tp_cont_taken_time, 21, 30, R.id.negativeButton);
        assertTrue(PillReminderDb.isTaken(day, at20(yesterday)));
        assertEquals(ids(R.id.menu_not_taken, R.id.menu_edit_taken_time), shownItems(day));
        // 20:00 + 90 minutes = 21:30.
        assertEquals(taken(day, at20(yesterday).plusMinutes(90)), text(day, R.id.tv_log_dialog_notification_accepted));
        // takenStatus is the month view's own field, indexed by grid cell: 1 marks the day taken,
        // 0 clears it.
        int[] takenMarks = ReflectionHelpers.getField(month, "takenStatus");
        assertEquals(1, takenMarks[cell(month, yesterday)]);

        // the taken time, shown at 21:30, corrected to 22:05
        shadowOf(day).clickMenuItem(R.id.menu_edit_taken_time);
        idle();
        assertEquals("21:30", shownTime((TimePicker) dialog(day).getView().findViewById(R.id.tp_cont_taken_time)));
        pick(day, R.id.tp_cont_taken_time, 22, 5, R.id.negativeButton);
        // 20:00 + 125 minutes = 22:05.
        assertEquals(taken(day, at20(yesterday).plusMinutes(125)), text(day, R.id.tv_log_dialog_notification_accepted));

        // not taken after all: the day screen closes
        shadowOf(day).clickMenuItem(R.id.menu_not_taken);
        idle();
        // Confirms in the dialog that asks before marking not taken.
        click(dialog(day), R.id.negativeButton);
        assertTrue(day.isFinishing());
        assertFalse(PillReminderDb.isTaken(day, at20(yesterday)));
        takenMarks = ReflectionHelpers.getField(month, "takenStatus");
        assertEquals(0, takenMarks[cell(month, yesterday)]);
    }

    @Test
    public void actionsTheRulesAllow() {
        // pills from 24 to 4 days ago, the pause until 3 days ahead, the next pack from 4 days ahead
        pill("21-7-n", 24, 20, true);
        // Five days ago is offset 19 of the cycle, a pill day whose pill was never taken.
        CalendarDayActivity missed = openDay(today.minusDays(5));
        assertEquals(ids(R.id.menu_taken), shownItems(missed));
        // its pill not taken: the not-taken flag in full colour, not greyed out (alpha 50)
        assertEquals(255, ((ImageView) missed.findViewById(R.id.iv_flag_not_taken)).getDrawable().getAlpha());
        // Yesterday, offset 23, is in the past break and offers nothing.
        assertEquals(ids(), shownItems(openDay(today.minusDays(1))));
        // Today, offset 24, is a break day and offers only a new cycle.
        assertEquals(ids(R.id.menu_new_cycle), shownItems(openDay(today)));
        // Offset 28 is the new pack's first day, where a delay can be planned.
        assertEquals(ids(R.id.menu_plan_delay, R.id.menu_new_cycle), shownItems(openDay(today.plusDays(4))));
        // Offset 49 is the second cycle's offset 21, the first day of its break, so the pause can
        // be skipped.
        assertEquals(ids(R.id.menu_skip_pause, R.id.menu_new_cycle), shownItems(openDay(today.plusDays(25))));
    }

    /** The day clicked in the calendar, the day screen's item chosen (and confirmed where it asks); its result goes back to the main screen. */
    static void act(PillReminderMain main, LocalDateTime date, int item) {
        ((CalendarFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame)).onDateClickedWithBounds(date.toLocalDate().toDate(), null);
        // Peeked and not taken, so follow can still take it and the result can be returned against
        // it.
        Intent request = shadowOf(main).peekNextStartedActivity();
        CalendarDayActivity day = follow(CalendarDayActivity.class);
        shadowOf(day).clickMenuItem(item);
        idle();
        // Only items that ask for confirmation show a dialog.
        if (dialog(day) != null) {
            click(dialog(day), R.id.negativeButton);
        }
        assertTrue(day.isFinishing());
        // Hands the day screen's result code and intent back to the main screen as the system does
        // on finish; the main screen then shows its snackbar.
        shadowOf(main).receiveResult(request, shadowOf(day).getResultCode(), shadowOf(day).getResultIntent());
        idle();
    }

    /** The main screen's latest snackbar says text; its Undo is pressed. */
    static void undo(PillReminderMain main, int text) {
        ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
        // The snackbar is the last child added to the content view.
        View bar = content.getChildAt(content.getChildCount() - 1);
        assertEquals(main.getString(text), text(bar, com.nispok.snackbar.R.id.sb__text));
        bar.findViewById(com.nispok.snackbar.R.id.sb__action).performClick();
        idle();
    }

    @Test
    public void pauseAndCycleUndo() {
        // Started 10 days ago: today is day 11, and today plus 11 days is offset 21, the first
        // break day.
        pill("21-7-n", 10, 20, true);
        // One object is held for the whole test and read after every action.
        ContraceptionManager rules = it.jalteno.PillReminderLite.util.ContraceptionManager.getContraceptionFor(app());
        PillReminderMain main = launch().get();
        drawer(main, R.id.drawer_section2_calendar);
        // the first pause day skipped becomes a pill day; Undo brings the pause back
        LocalDateTime pause = at20(today.plusDays(11));
        act(main, pause, R.id.menu_skip_pause);
        // Skipped, the break day gives the pill day's code 0; after Undo it gives the break's 1
        // again.
        assertEquals(0, rules.getDayType(pause));
        undo(main, R.string.snackbar_cont_skip_pause);
        assertEquals(1, rules.getDayType(pause));
        // skipped again, the skip removed on the day screen; Undo skips once more
        act(main, pause, R.id.menu_skip_pause);
        act(main, pause, R.id.menu_remove_skip_pause);
        assertEquals(1, rules.getDayType(pause));
        undo(main, R.string.snackbar_cont_skip_pause_delete);
        assertEquals(0, rules.getDayType(pause));

        // a new cycle from today makes it day 1; Undo makes it day 11 again
        LocalDateTime now = at20(today);
        act(main, now, R.id.menu_new_cycle);
        assertEquals(1, rules.getDayNumber(now));
        undo(main, R.string.snackbar_cont_new_cycle);
        assertEquals(11, rules.getDayNumber(now));
        // A new cycle is set, then removed on the day screen, which brings back day 11; Undo of
        // the removal sets it again, making today day 1.
        act(main, now, R.id.menu_new_cycle);
        act(main, now, R.id.menu_remove_new_cycle);
        assertEquals(11, rules.getDayNumber(now));
        undo(main, R.string.snackbar_cont_new_cycle_delete);
        assertEquals(1, rules.getDayNumber(now));
    }

    /** Plan delay chosen; where a delay is planned already, change (0) or remove (1) picked. */
    static void planDelay(CalendarDayActivity day, int choice) {
        shadowOf(day).clickMenuItem(R.id.menu_plan_delay);
        idle();
        // With -1 no choice is made, because no delay is planned yet, and the time dialog is left
        // open for the caller.
        if (choice >= 0) {
            ((RadioGroup) dialog(day).getView().findViewById(R.id.radiobuttons)).getChildAt(choice).performClick();
            // Applies the picked change or removal.
            click(dialog(day), R.id.negativeButton);
        }
    }

    @Test
    public void plannedDelay() {
        pill("21-7-n", 10, 20, true);
        LocalDateTime alarm = at20(today);
        CalendarDayActivity day = openDay(today);
        // today's reminder planned for 21:15; the unchanged time is refused first
        planDelay(day, -1);
        // OK with the picker still at 20:00 is refused with a toast, and the dialog stays open.
        click(dialog(day), R.id.negativeButton);
        assertEquals(day.getString(R.string.planned_delay_dialog_error_msg), ShadowToast.getTextOfLatestToast());
        pick(day, R.id.tp_planned_delay_new_time, 21, 15, R.id.negativeButton);
        // 21:15 - 20:00 = 75 minutes, stored as 75 * 60 = 4500, and the alarm moves to 21:15.
        assertEquals(75 * 60, PillReminderDb.getNotificationDelayMinutes(day, alarm));
        assertEquals(alarm.plusMinutes(75), alarm());

        // changed: the picker opens at 21:15, moved to 21:45
        planDelay(day, 0);
        // The picker opens at the planned time, not at the reminder's 20:00.
        assertEquals("21:15", shownTime((TimePicker) dialog(day).getView().findViewById(R.id.tp_planned_delay_new_time)));
        pick(day, R.id.tp_planned_delay_new_time, 21, 45, R.id.negativeButton);
        // 21:45 - 20:00 = 105 minutes, stored as 6300.
        assertEquals(105 * 60, PillReminderDb.getNotificationDelayMinutes(day, alarm));
        assertEquals(alarm.plusMinutes(105), alarm());

        // removed: the reminder is back at 20:00
        planDelay(day, 1);
        // Once the delay is removed, the earliest alarm is the plain 20:00 again.
        assertFalse(PillReminderDb.hasNotificationDelay(day, alarm));
        assertEquals(alarm, alarm());
    }
}
