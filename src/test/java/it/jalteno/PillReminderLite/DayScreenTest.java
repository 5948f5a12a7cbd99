package it.jalteno.PillReminderLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.TimePicker;

import it.jalteno.PillReminderLite.util.ContraceptionManager;
import it.jalteno.PillReminderLite.util.PillReminderDb;
import it.jalteno.PillReminderLite.view.CalendarView;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Job 7: the day screen, its actions, the rules that offer them and the main screen's undo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DayScreenTest {

    static final String DIALOGS = "CalendarDayOverviewF";

    static Set<Integer> ids(int... ids) {
        Set<Integer> set = new TreeSet<>();
        for (int id : ids) {
            set.add(id);
        }
        return set;
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** How the day screen writes a taken time. */
    static String taken(android.content.Context context, LocalDate day, int hour, int minute) {
        java.util.Date date = day.toLocalDateTime(new LocalTime(hour, minute)).toDate();
        return android.text.format.DateFormat.getDateFormat(context).format(date) + " " + android.text.format.DateFormat.getTimeFormat(context).format(date);
    }

    @Test
    public void tapDayMarkTaken() throws Exception {
        CalendarSetup.setUp("21-7-n", 10);
        PillReminderMain main = CalendarSetup.openDrawerItem(R.id.drawer_section2_calendar);
        LocalDate yesterday = CalendarSetup.TODAY.minusDays(1);
        CalendarView month = CalendarSetup.shownMonth(main);
        CalendarSetup.tap(month, yesterday);
        ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        CalendarDayActivity day = CalendarSetup.follow(main, CalendarDayActivity.class);
        assertEquals(2, ((android.support.v4.view.ViewPager) day.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("10", ((TextView) day.findViewById(R.id.tv_log_contraception_day)).getText().toString());
        assertEquals(ids(R.id.menu_taken), CalendarSetup.shownItems(day));

        // taken at 21:30 of that day
        shadowOf(day).clickMenuItem(R.id.menu_taken);
        CalendarSetup.idle();
        android.support.v4.app.DialogFragment dialog = CalendarSetup.dialog(day, DIALOGS);
        TimePicker time = (TimePicker) dialog.getView().findViewById(R.id.tp_cont_taken_time);
        time.setCurrentHour(21);
        time.setCurrentMinute(30);
        dialog.getView().findViewById(R.id.negativeButton).performClick();
        CalendarSetup.idle();
        assertTrue(PillReminderDb.isTaken(day, yesterday.toLocalDateTime(new LocalTime(20, 0))));
        assertEquals(ids(R.id.menu_not_taken, R.id.menu_edit_taken_time), CalendarSetup.shownItems(day));
        assertEquals(1, ((int[]) ReflectionHelpers.getField(month, "takenStatus"))[CalendarSetup.cell(month, yesterday)]);
        assertEquals(taken(day, yesterday, 21, 30), text(day, R.id.tv_log_dialog_notification_accepted));

        // the taken time corrected to 22:05: the dialog opens at 21:30
        shadowOf(day).clickMenuItem(R.id.menu_edit_taken_time);
        CalendarSetup.idle();
        dialog = CalendarSetup.dialog(day, DIALOGS);
        time = (TimePicker) dialog.getView().findViewById(R.id.tp_cont_taken_time);
        assertEquals(21, time.getCurrentHour().intValue());
        assertEquals(30, time.getCurrentMinute().intValue());
        time.setCurrentHour(22);
        time.setCurrentMinute(5);
        dialog.getView().findViewById(R.id.negativeButton).performClick();
        CalendarSetup.idle();
        assertEquals(taken(day, yesterday, 22, 5), text(day, R.id.tv_log_dialog_notification_accepted));

        // not taken after all
        shadowOf(day).clickMenuItem(R.id.menu_not_taken);
        CalendarSetup.idle();
        CalendarSetup.dialog(day, DIALOGS).getView().findViewById(R.id.negativeButton).performClick();
        CalendarSetup.idle();
        assertTrue(day.isFinishing());
        assertFalse(PillReminderDb.isTaken(day, yesterday.toLocalDateTime(new LocalTime(20, 0))));
        assertEquals(0, ((int[]) ReflectionHelpers.getField(month, "takenStatus"))[CalendarSetup.cell(month, yesterday)]);
    }

    @Test
    public void actionsTheRulesAllow() {
        // pills from 24 to 4 days ago, the pause until 3 days ahead, the next pack from 4 days ahead
        CalendarSetup.setUp("21-7-n", 24);
        LocalDate today = CalendarSetup.TODAY;
        assertEquals(ids(R.id.menu_taken), CalendarSetup.shownItems(CalendarSetup.openDay(today.minusDays(5))));
        assertEquals(ids(), CalendarSetup.shownItems(CalendarSetup.openDay(today.minusDays(1))));
        assertEquals(ids(R.id.menu_new_cycle), CalendarSetup.shownItems(CalendarSetup.openDay(today)));
        assertEquals(ids(R.id.menu_plan_delay, R.id.menu_new_cycle), CalendarSetup.shownItems(CalendarSetup.openDay(today.plusDays(4))));
        assertEquals(ids(R.id.menu_skip_pause, R.id.menu_new_cycle), CalendarSetup.shownItems(CalendarSetup.openDay(today.plusDays(25))));
    }

    /** The day screen's action, confirmed in its dialog where it asks; returns the screen's result to the main screen. */
    static void act(PillReminderMain main, LocalDate date, int item) {
        ((it.jalteno.PillReminderLite.fragments.CalendarFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame))
                .onDateClickedWithBounds(date.toDate(), null);
        Intent request = shadowOf(main).peekNextStartedActivity();
        CalendarDayActivity day = CalendarSetup.follow(main, CalendarDayActivity.class);
        shadowOf(day).clickMenuItem(item);
        CalendarSetup.idle();
        android.support.v4.app.DialogFragment dialog = CalendarSetup.dialog(day, DIALOGS);
        if (dialog != null) {
            dialog.getView().findViewById(R.id.negativeButton).performClick();
            CalendarSetup.idle();
        }
        assertTrue(day.isFinishing());
        shadowOf(main).receiveResult(request, shadowOf(day).getResultCode(), shadowOf(day).getResultIntent());
        CalendarSetup.idle();
    }

    /** The main screen's snackbar says text; its Undo is pressed. */
    static void undo(PillReminderMain main, int text) {
        android.view.ViewGroup content = (android.view.ViewGroup) main.findViewById(android.R.id.content);
        android.view.View bar = content.getChildAt(content.getChildCount() - 1);
        assertEquals(main.getString(text), ((TextView) bar.findViewById(com.nispok.snackbar.R.id.sb__text)).getText().toString());
        bar.findViewById(com.nispok.snackbar.R.id.sb__action).performClick();
        CalendarSetup.idle();
    }

    @Test
    public void pauseAndCycleUndo() {
        CalendarSetup.setUp("21-7-n", 10);
        ContraceptionManager.getContraception2();
        it.jalteno.PillReminderLite.contraception.ContraceptionManager rules = ContraceptionManager.getContraceptionFor(CalendarSetup.app());
        LocalDate pause = CalendarSetup.TODAY.plusDays(11);
        PillReminderMain main = CalendarSetup.openDrawerItem(R.id.drawer_section2_calendar);
        act(main, pause, R.id.menu_skip_pause);
        System.out.println("skipped " + rules.isSkippedPause(pause.toLocalDateTime(LocalTime.MIDNIGHT)) + " day " + rules.getCycleDay(pause.toLocalDateTime(new LocalTime(20, 0))));
        undo(main, R.string.snackbar_cont_skip_pause);
        System.out.println("skipped " + rules.isSkippedPause(pause.toLocalDateTime(LocalTime.MIDNIGHT)) + " day " + rules.getCycleDay(pause.toLocalDateTime(new LocalTime(20, 0))));
        act(main, pause, R.id.menu_skip_pause);
        act(main, pause, R.id.menu_remove_skip_pause);
        System.out.println("skipped " + rules.isSkippedPause(pause.toLocalDateTime(LocalTime.MIDNIGHT)) + " day " + rules.getCycleDay(pause.toLocalDateTime(new LocalTime(20, 0))));
        undo(main, R.string.snackbar_cont_skip_pause_delete);
        System.out.println("skipped " + rules.isSkippedPause(pause.toLocalDateTime(LocalTime.MIDNIGHT)) + " day " + rules.getCycleDay(pause.toLocalDateTime(new LocalTime(20, 0))));

        LocalDate today = CalendarSetup.TODAY;
        act(main, today, R.id.menu_new_cycle);
        System.out.println("new " + rules.isNewCycle(today.toLocalDateTime(LocalTime.MIDNIGHT)) + " day " + rules.getDayNumber(today.toLocalDateTime(new LocalTime(20, 0))));
        undo(main, R.string.snackbar_cont_new_cycle);
        System.out.println("new " + rules.isNewCycle(today.toLocalDateTime(LocalTime.MIDNIGHT)) + " day " + rules.getDayNumber(today.toLocalDateTime(new LocalTime(20, 0))));
        act(main, today, R.id.menu_new_cycle);
        act(main, today, R.id.menu_remove_new_cycle);
        System.out.println("new " + rules.isNewCycle(today.toLocalDateTime(LocalTime.MIDNIGHT)) + " day " + rules.getDayNumber(today.toLocalDateTime(new LocalTime(20, 0))));
        undo(main, R.string.snackbar_cont_new_cycle_delete);
        System.out.println("new " + rules.isNewCycle(today.toLocalDateTime(LocalTime.MIDNIGHT)) + " day " + rules.getDayNumber(today.toLocalDateTime(new LocalTime(20, 0))));
    }

    static android.support.v4.app.DialogFragment planDelay(CalendarDayActivity day, int choice) {
        shadowOf(day).clickMenuItem(R.id.menu_plan_delay);
        CalendarSetup.idle();
        android.support.v4.app.DialogFragment dialog = CalendarSetup.dialog(day, DIALOGS);
        if (choice >= 0) {
            // a delay is planned already: change (0) or remove (1) it
            ((android.widget.RadioGroup) dialog.getView().findViewById(R.id.radiobuttons)).getChildAt(choice).performClick();
            dialog.getView().findViewById(R.id.negativeButton).performClick();
            CalendarSetup.idle();
            dialog = CalendarSetup.dialog(day, DIALOGS);
        }
        return dialog;
    }

    static void shift(android.support.v4.app.DialogFragment dialog, int hour, int minute) {
        TimePicker time = (TimePicker) dialog.getView().findViewById(R.id.tp_planned_delay_new_time);
        time.setCurrentHour(hour);
        time.setCurrentMinute(minute);
        dialog.getView().findViewById(R.id.negativeButton).performClick();
        CalendarSetup.idle();
    }

    static org.joda.time.LocalDateTime nextAlarm(android.content.Context context) {
        return new org.joda.time.LocalDateTime(shadowOf((android.app.AlarmManager) context.getSystemService(android.content.Context.ALARM_SERVICE))
                .peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void plannedDelay() {
        CalendarSetup.setUp("21-7-n", 10);
        org.joda.time.LocalDateTime alarm = CalendarSetup.TODAY.toLocalDateTime(new LocalTime(20, 0));
        CalendarDayActivity day = CalendarSetup.openDay(CalendarSetup.TODAY);
        // today's 20:00 reminder planned for 21:15; the unchanged time is refused
        android.support.v4.app.DialogFragment dialog = planDelay(day, -1);
        dialog.getView().findViewById(R.id.negativeButton).performClick();
        assertEquals(day.getString(R.string.planned_delay_dialog_error_msg), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        shift(dialog, 21, 15);
        assertEquals(75 * 60, PillReminderDb.getNotificationDelayMinutes(day, alarm));
        assertEquals(alarm.plusMinutes(75), nextAlarm(day));

        // changed: the picker opens at 21:15 and is moved to 21:45
        dialog = planDelay(day, 0);
        TimePicker time = (TimePicker) dialog.getView().findViewById(R.id.tp_planned_delay_new_time);
        assertEquals(21, time.getCurrentHour().intValue());
        assertEquals(15, time.getCurrentMinute().intValue());
        shift(dialog, 21, 45);
        assertEquals(105 * 60, PillReminderDb.getNotificationDelayMinutes(day, alarm));
        assertEquals(alarm.plusMinutes(105), nextAlarm(day));

        // removed: the reminder is back at 20:00
        planDelay(day, 1);
        assertFalse(PillReminderDb.hasNotificationDelay(day, alarm));
        assertEquals(alarm, nextAlarm(day));
    }
}
