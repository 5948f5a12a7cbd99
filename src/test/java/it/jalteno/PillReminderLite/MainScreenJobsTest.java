package it.jalteno.PillReminderLite;

import static it.jalteno.PillReminderLite.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import it.jalteno.PillReminderLite.dialogs.DelayDialog;
import it.jalteno.PillReminderLite.dialogs.DelayPickerDialog;
import it.jalteno.PillReminderLite.dialogs.MessageDialog;
import it.jalteno.PillReminderLite.dialogs.SelectionDialog;
import it.jalteno.PillReminderLite.fragments.LogFragment;
import it.jalteno.PillReminderLite.fragments.OverviewFragment;

/** Jobs 1, 3, 4 and 5: start the app, today's overview, take the pill now, delay the alarm. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
    private final LocalDate today = LocalDate.now();

    @Before
    public void start() {
        freshProcess();
    }

    @After
    public void resetClock() {
        clockReset();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String date(Activity a, LocalDate d) {
        return android.text.format.DateFormat.getDateFormat(a).format(d.toDate());
    }

    @Test
    public void launcherOpensSetupFirstThenTheStartPage() {
        ActivityController<PillReminderMain> main = launch();
        PillReminderMain screen = main.get();
        assertEquals(SetupActivity.class.getName(), shadowOf(screen).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        assertNotNull(screen.findViewById(R.id.drawer_layout));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.adLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.adView).getVisibility());

        SetupActivity setup = setupOf(main);
        click(setup, R.id.cbAccept);
        click(setup, R.id.negativeButton);
        click(setup, R.id.negativeButton);
        click(setup, R.id.negativeButton);
        finishWizard(setup, today, 8, 0, false);
        backToMain(main, setup);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof OverviewFragment);
        assertEquals("Overview", screen.getSupportActionBar().getTitle().toString());
        assertEquals(screen.getString(R.string.notification_disabled), text(screen, R.id.tv_NextNotificationDate));
        assertNull(alarm());

        // the start page comes from the settings
        SettingsActivity.getAppPreferences(screen).edit().putString("lp_view_settings_startpage", "2").commit();
        PillReminderMain again = launch().get();
        assertNull(shadowOf(again).getNextStartedActivity());
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof LogFragment);
    }

    @Test
    public void overviewShowsTodaysCycleAndNextAlarm() {
        clockAt(12, 0);
        LocalDate start = today.minusDays(4);
        PillReminderMain main = setUp(R.id.r_pill_type, start, 15, 0, true).get();
        assertEquals("21 pills, 7 days break", text(main, R.id.tv_ContraceptionType));
        assertEquals("5", text(main, R.id.tv_ContraceptionDay));
        assertEquals(date(main, start), text(main, R.id.tv_ContraceptionCycleStart));
        assertEquals(date(main, start.plusDays(21)), text(main, R.id.tv_ContraceptionPauseStart));
        assertEquals(date(main, start.plusDays(27)), text(main, R.id.tv_ContraceptionCycleEnd));
        assertEquals(View.GONE, main.findViewById(R.id.iv_ContraceptionTaken).getVisibility());
        assertTrue(text(main, R.id.tv_NextNotificationDate).startsWith(date(main, today) + " 3:00"));
        assertEquals("3 hours", text(main, R.id.tv_NextNotificationTime));
    }

    @Test
    public void takeNowMarksTodayTakenAndMovesTheAlarm() {
        clockAt(12, 0);
        PillReminderMain main = setUp(R.id.r_pill_type, today.minusDays(4), 9, 30, true).get();
        assertEquals(today.toLocalDateTime(new org.joda.time.LocalTime(9, 30)), alarm());
        drawer(main, R.id.drawer_section1_take_now);
        assertTrue(dialog(main) instanceof MessageDialog);
        clickInDialog(main, R.id.positiveButton);
        runWork();
        assertEquals(1, Integer.parseInt(todayRow("log_contraception_flags")) & 1);
        assertEquals(today.plusDays(1).toLocalDateTime(new org.joda.time.LocalTime(9, 30)), alarm());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_ContraceptionTaken).getVisibility());

        // nothing due any more: no dialog, a toast says so
        drawer(main, R.id.drawer_section1_take_now);
        assertNull(dialog(main));
        assertEquals(main.getString(R.string.calendar_feedback_contraception_taken), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void delayNowMovesTheAlarmByTheChosenMinutes() {
        LocalDateTime now = clockAt(12, 0);
        PillReminderMain main = setUp(R.id.r_pill_type, today.minusDays(4), 9, 30, true).get();
        drawer(main, R.id.drawer_section1_delay);
        clickInDialog(main, R.id.positiveButton);
        runWork();
        assertTrue(dialog(main) instanceof DelayDialog);
        ((Spinner) dialog(main).getDialog().findViewById(R.id.spMinutes)).setSelection(3); // 30
        idle();
        clickInDialog(main, R.id.negativeButton);
        runWork();
        assertEquals(now.plusMinutes(30), alarm());
        assertEquals("10800", todayRow("log_delay_notification_min")); // seconds from 9:30
    }

    @Test
    public void plannedDelayIsSetChangedAndRemoved() {
        clockAt(12, 0);
        LocalDateTime reminder = today.toLocalDateTime(new org.joda.time.LocalTime(15, 0));
        PillReminderMain main = setUp(R.id.r_pill_type, today.minusDays(4), 15, 0, true).get();
        drawer(main, R.id.drawer_section1_delay);
        clickInDialog(main, R.id.positiveButton);
        runWork();
        assertTrue(dialog(main) instanceof DelayPickerDialog);
        ((TimePicker) dialog(main).getDialog().findViewById(R.id.tp_planned_delay_new_time)).setMinute(45);
        clickInDialog(main, R.id.negativeButton);
        runWork();
        assertEquals(reminder.plusMinutes(45), alarm());
        assertEquals("2700", todayRow("log_delay_notification_min"));

        drawer(main, R.id.drawer_section1_delay);
        clickInDialog(main, R.id.positiveButton);
        runWork();
        assertTrue(dialog(main) instanceof SelectionDialog);
        clickInDialog(main, R.id.negativeButton); // "change" is preselected
        TimePicker picker = (TimePicker) dialog(main).getDialog().findViewById(R.id.tp_planned_delay_new_time);
        assertEquals(45, picker.getMinute());
        picker.setHour(16);
        picker.setMinute(0);
        clickInDialog(main, R.id.negativeButton);
        runWork();
        assertEquals(reminder.plusHours(1), alarm());

        drawer(main, R.id.drawer_section1_delay);
        clickInDialog(main, R.id.positiveButton);
        runWork();
        ((RadioGroup) dialog(main).getDialog().findViewById(R.id.radiobuttons)).getChildAt(1).performClick();
        clickInDialog(main, R.id.negativeButton);
        runWork();
        assertEquals(reminder, alarm());
        assertNull(todayRow("log_delay_notification_min"));
    }
}
