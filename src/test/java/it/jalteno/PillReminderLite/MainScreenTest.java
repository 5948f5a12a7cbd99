/*
 * Covers the main screen end to end, through the fixture's helpers and a fixed clock. It checks
 * the first launch's setup wizard and the configurable start page. It also checks the overview's
 * cycle figures and next alarm, marking today taken from the drawer, and the two delay flows.
 * Which delay dialog appears depends on whether today's reminder time has passed or is still
 * ahead. todayRow reads the stored contraception_data columns behind these flows, so each action
 * is checked both on screen and in the database.
 */
package it.jalteno.PillReminderLite;

import static it.jalteno.PillReminderLite.providers.PillReminderProvider.CONTRACEPTION_DATA_URI;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TimePicker;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import it.jalteno.PillReminderLite.dialogs.DelayDialog;
import it.jalteno.PillReminderLite.dialogs.DelayPickerDialog;
import it.jalteno.PillReminderLite.dialogs.MessageDialog;
import it.jalteno.PillReminderLite.dialogs.SelectionDialog;
import it.jalteno.PillReminderLite.fragments.LogFragment;
import it.jalteno.PillReminderLite.fragments.OverviewFragment;

/** Start the app, today's overview, take the pill now, delay the alarm. */
public class MainScreenTest extends HostFixture {

    /**
     * Uses the activity's locale date format, the same one the overview's dates are compared
     * against.
     */
    private static String date(Activity a, LocalDate d) {
        return android.text.format.DateFormat.getDateFormat(a).format(d.toDate());
    }

    /** A column of today's row in contraception_data, or null. */
    private String todayRow(String column) {
        // Each row comes back as its columns joined by "|". The first column is SQLite's local
        // YYYY-MM-DD date of log_date, which matches today's ISO string.
        for (String row : rows(CONTRACEPTION_DATA_URI, null, "date(log_date, 'unixepoch', 'localtime')", column)) {
            // A SQL null column renders as "null". The method returns null both when no row for
            // today exists and when the column is empty.
            if (row.startsWith(today + "|") && !row.endsWith("|null")) {
                // 11 skips the 10-character date and its separator, leaving the requested column's
                // text.
                return row.substring(11);
            }
        }
        return null;
    }

    @Test
    public void launcherOpensSetupFirstThenTheStartPage() {
        // With no setup stored, the launched main screen immediately starts SetupActivity for a
        // result, checked by peeking without consuming.
        ActivityController<PillReminderMain> main = launch();
        PillReminderMain screen = main.get();
        assertEquals(SetupActivity.class.getName(), shadowOf(screen).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        assertNotNull(screen.findViewById(R.id.drawer_layout));

        SetupActivity setup = follow(SetupActivity.class);
        click(setup, R.id.cbAccept);
        click(setup, R.id.negativeButton);
        click(setup, R.id.negativeButton);
        click(setup, R.id.negativeButton);
        // With the last argument false, setup finishes with notifications off. That is why the
        // next-notification text reads disabled and no alarm exists.
        finishWizard(setup, today, 8, 0, false);
        backToMain(main, setup);
        // Returning from setup starts nothing further; the overview is shown in place.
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
        // The clock is fixed at noon so the cycle day and the hours until the reminder are fixed
        // numbers.
        clock(today(12, 0));
        LocalDate start = today.minusDays(4);
        PillReminderMain main = wizard(R.id.r_pill_type, start, 15, 0, true).get();
        assertEquals("21 pills, 7 days break", text(main, R.id.tv_ContraceptionType));
        // The cycle started four days back, and the start day counts as day 1, so today is day 5.
        assertEquals("5", text(main, R.id.tv_ContraceptionDay));
        assertEquals(date(main, start), text(main, R.id.tv_ContraceptionCycleStart));
        // The 21 active days run start to start+20, so the break begins at start+21 and the 28-day
        // cycle's last day is start+27.
        assertEquals(date(main, start.plusDays(21)), text(main, R.id.tv_ContraceptionPauseStart));
        assertEquals(date(main, start.plusDays(27)), text(main, R.id.tv_ContraceptionCycleEnd));
        assertEquals(View.GONE, main.findViewById(R.id.iv_ContraceptionTaken).getVisibility());
        // From 12:00 to the 15:00 reminder is 3 hours, which is the remaining-time text below; the
        // time itself is shown as "3:00".
        assertTrue(text(main, R.id.tv_NextNotificationDate).startsWith(date(main, today) + " 3:00"));
        assertEquals("3 hours", text(main, R.id.tv_NextNotificationTime));
    }

    @Test
    public void takeNowMarksTodayTakenAndMovesTheAlarm() {
        clock(today(12, 0));
        PillReminderMain main = wizard(R.id.r_pill_type, today.minusDays(4), 9, 30, true).get();
        // At noon today's 9:30 reminder has passed, yet the alarm still points at it because
        // today's pill is not yet taken.
        assertEquals(today(9, 30), alarm());
        drawer(main, R.id.drawer_section1_take_now);
        assertTrue(dialog(main) instanceof MessageDialog);
        click(dialog(main), R.id.positiveButton);
        // Bit 0 of the flags marks the day taken; masking ignores any other bits.
        assertEquals(1, Integer.parseInt(todayRow("log_contraception_flags")) & 1);
        // Once taken, the alarm moves to the same reminder time tomorrow.
        assertEquals(today(9, 30).plusDays(1), alarm());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_ContraceptionTaken).getVisibility());

        // nothing due any more: no dialog, a toast says so
        drawer(main, R.id.drawer_section1_take_now);
        // With today already taken, the drawer item opens no dialog and only shows a toast.
        assertNull(dialog(main));
        assertEquals(main.getString(R.string.calendar_feedback_contraception_taken), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void delayNowMovesTheAlarmByTheChosenMinutes() {
        LocalDateTime now = clock(today(12, 0));
        PillReminderMain main = wizard(R.id.r_pill_type, today.minusDays(4), 9, 30, true).get();
        drawer(main, R.id.drawer_section1_delay);
        // The reminder (9:30) has already passed at noon, so the confirmation leads to
        // DelayDialog; with a reminder still ahead it leads to DelayPickerDialog instead.
        click(dialog(main), R.id.positiveButton);
        assertTrue(dialog(main) instanceof DelayDialog);
        ((Spinner) dialog(main).getDialog().findViewById(R.id.spMinutes)).setSelection(3); // 30
        // The spinner selection is applied through queued work, so it must run before the dialog
        // is confirmed.
        idle();
        click(dialog(main), R.id.negativeButton);
        // The delay counts from now, not from the reminder: 12:00 + 30 min = 12:30, which is three
        // hours after 9:30.
        assertEquals(now.plusMinutes(30), alarm());
        assertEquals("10800", todayRow("log_delay_notification_min")); // seconds from 9:30
    }

    @Test
    public void plannedDelayIsSetChangedAndRemoved() {
        clock(today(12, 0));
        // At noon the 15:00 reminder is still ahead, which is what routes the delay item to the
        // time picker.
        LocalDateTime reminder = today(15, 0);
        PillReminderMain main = wizard(R.id.r_pill_type, today.minusDays(4), 15, 0, true).get();
        drawer(main, R.id.drawer_section1_delay);
        click(dialog(main), R.id.positiveButton);
        assertTrue(dialog(main) instanceof DelayPickerDialog);
        ((TimePicker) dialog(main).getDialog().findViewById(R.id.tp_planned_delay_new_time)).setMinute(45);
        click(dialog(main), R.id.negativeButton);
        // Only the minute was set, so the hour stays 15 and the new alarm is 15:45. The stored
        // delay is 45 × 60 = 2700 seconds.
        assertEquals(reminder.plusMinutes(45), alarm());
        assertEquals("2700", todayRow("log_delay_notification_min"));

        drawer(main, R.id.drawer_section1_delay);
        click(dialog(main), R.id.positiveButton);
        // With a planned delay already stored, the delay item offers a choice between changing and
        // removing it.
        assertTrue(dialog(main) instanceof SelectionDialog);
        click(dialog(main), R.id.negativeButton); // "change" is preselected
        TimePicker picker = (TimePicker) dialog(main).getDialog().findViewById(R.id.tp_planned_delay_new_time);
        // The picker reopens on the stored 15:45.
        assertEquals(45, picker.getMinute());
        picker.setHour(16);
        picker.setMinute(0);
        click(dialog(main), R.id.negativeButton);
        // 16:00 is one hour after the 15:00 reminder.
        assertEquals(reminder.plusHours(1), alarm());

        drawer(main, R.id.drawer_section1_delay);
        click(dialog(main), R.id.positiveButton);
        ((RadioGroup) dialog(main).getDialog().findViewById(R.id.radiobuttons)).getChildAt(1).performClick();
        click(dialog(main), R.id.negativeButton);
        assertEquals(reminder, alarm());
        // Removing clears the stored delay to null, and the alarm returns to the plain reminder
        // time.
        assertNull(todayRow("log_delay_notification_min"));
    }
}
