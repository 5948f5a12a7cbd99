/*
 * Walks the first-run setup wizard from the main activity. It moves through the disclaimer, the
 * method choice and the type choice with the wizard's buttons, where negativeButton goes forward
 * and positiveButton goes back or quits. The tests check which inputs keep the wizard on its page,
 * what the finish step writes to preferences, to the schedule table and to the alarm, and how
 * Close, Back and Quit are passed back to the main activity as results. The fixture's finishWizard
 * and wizard helpers enter the start date, the alarm time and the reminder switch.
 */
package it.jalteno.PillReminderLite;

import static it.jalteno.PillReminderLite.providers.PillReminderProvider.CONTRACEPTION_DATA_URI;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The setup wizard, its input checks, Quit and Back, and the first alarm it registers. */
public class SetupWizardTest extends HostFixture {

    /**
     * Reads the page title from the toolbar, since each wizard step sets its own title there.
     */
    static String title(Activity screen) {
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /** A column of the first schedule row. */
    private static String row(String column) {
        // Rows are sorted by log_date, so this is the earliest schedule row; a new install has
        // only the one the wizard writes.
        return rows(CONTRACEPTION_DATA_URI, "log_date", column).get(0);
    }

    @Test
    public void finishWritesSettingsScheduleAndAlarm() {
        // The clock is fixed at noon so the start date and the expected alarm can be computed from
        // today.
        clock(today(12, 0));
        launch();
        SetupActivity setup = follow(SetupActivity.class);
        // In this layout the forward button is negativeButton; it stays disabled until the
        // disclaimer box is ticked.
        Button next = (Button) setup.findViewById(R.id.negativeButton);
        assertFalse(next.isEnabled());
        click(setup, R.id.cbAccept);
        assertTrue(next.isEnabled());
        click(setup, R.id.negativeButton);
        assertEquals(setup.getString(R.string.setup_step1_title), title(setup));
        click(setup, R.id.r_patch_type);
        click(setup, R.id.negativeButton);
        // Choosing the patch method shows only the patch type spinner on the next page.
        assertEquals(View.VISIBLE, setup.findViewById(R.id.spContraceptionTypePatch).getVisibility());
        assertEquals(View.GONE, setup.findViewById(R.id.spContraceptionTypePill).getVisibility());
        click(setup, R.id.negativeButton);
        LocalDate start = today.minusDays(7); // day 8: the second patch is due
        finishWizard(setup, start, 20, 15, true);

        assertTrue(setup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        SharedPreferences prefs = SettingsActivity.getAppPreferences(setup);
        assertFalse(prefs.getBoolean("firstrun", true));
        assertEquals("2", prefs.getString("arr_methods", null));
        assertEquals("21-7-7", prefs.getString("arr_patchtypes", null));
        // The start date is stored as day-month-year with no zero padding, built the same way
        // here.
        assertEquals(start.getDayOfMonth() + "-" + start.getMonthOfYear() + "-" + start.getYear(), prefs.getString("pillstartdate", null));
        assertEquals("20:15", prefs.getString("alarm_time", null));
        assertTrue(prefs.getBoolean("cb_notification_enable", false));
        assertEquals("2", row("log_cont_type"));
        assertEquals("21-7-7", row("log_cont_template"));
        // log_date holds epoch seconds for the start date at the alarm time, which is 20:15.
        assertEquals(String.valueOf(start.toLocalDateTime(new LocalTime(20, 15)).toDate().getTime() / 1000), row("log_date"));
        // On day 8 a dose is due today, so the first alarm is today at 20:15.
        assertEquals(today(20, 15), alarm());
    }

    @Test
    public void customCycleIsRefusedUntilItsValuesAreValid() {
        launch();
        SetupActivity setup = follow(SetupActivity.class);
        click(setup, R.id.cbAccept);
        click(setup, R.id.negativeButton);
        click(setup, R.id.r_ring_type);
        click(setup, R.id.negativeButton);
        ((Spinner) setup.findViewById(R.id.spContraceptionTypeRing)).setSelection(1); // custom
        idle();
        EditText duration = (EditText) setup.findViewById(R.id.et_ring_durationdays);
        EditText repetitions = (EditText) setup.findViewById(R.id.et_ring_repetitions);
        EditText pause = (EditText) setup.findViewById(R.id.et_ring_pausedays);
        assertEquals(View.VISIBLE, duration.getVisibility());
        String step2 = setup.getString(R.string.setup_step2_title);
        // A duration of 0 is refused: the title stays on step 2 and focus moves to the duration
        // field.
        duration.setText("0");
        repetitions.setText("3");
        pause.setText("7");
        click(setup, R.id.negativeButton);
        assertEquals(step2, title(setup));
        assertTrue(duration.hasFocus());
        duration.setText("21");
        // An empty repetitions field and, next, an empty pause are also refused. A pause of 0 is
        // valid and moves on to step 3.
        repetitions.setText("");
        click(setup, R.id.negativeButton);
        assertEquals(step2, title(setup));
        repetitions.setText("3");
        pause.setText("");
        click(setup, R.id.negativeButton);
        assertEquals(step2, title(setup));
        pause.setText("0");
        click(setup, R.id.negativeButton);
        assertEquals(setup.getString(R.string.setup_step3_title), title(setup));

        SharedPreferences prefs = SettingsActivity.getAppPreferences(setup);
        assertEquals("custom", prefs.getString("arr_ringtypes", null));
        finishWizard(setup, today, 8, 0, false);
        // A 21-day duration repeated 3 times gives 63 active days with no pause, stored as
        // "63-0-21".
        assertEquals("63-0-21", row("log_cont_template"));
        assertEquals("63", row("log_cont_active_days"));
        // Reminders were left off at the finish, so no alarm is registered.
        assertNull(alarm());
    }

    @Test
    public void closeRestartsBackStepsBackAndQuitEndsTheApp() {
        ActivityController<PillReminderMain> main = launch();
        SetupActivity closed = follow(SetupActivity.class);
        ((Toolbar) closed.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_close, 0);
        assertTrue(closed.isFinishing());
        // Robolectric does not pass results on its own, so the result is handed to the main
        // activity by hand.
        shadowOf(main.get()).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), null);
        assertFalse(main.get().isFinishing());
        SetupActivity setup = follow(SetupActivity.class); // the wizard again
        click(setup, R.id.cbAccept);
        click(setup, R.id.negativeButton);
        click(setup, R.id.negativeButton);
        assertEquals(setup.getString(R.string.setup_step2_title), title(setup));
        // System Back steps back one page, just as the positive button does.
        setup.onBackPressed();
        idle();
        assertEquals(setup.getString(R.string.setup_step1_title), title(setup));
        click(setup, R.id.positiveButton); // Back
        assertEquals(setup.getString(R.string.disclaimer_title), title(setup));
        // On the first page the positive button turns into Quit.
        assertEquals(setup.getString(R.string.button_quit), ((Button) setup.findViewById(R.id.positiveButton)).getText().toString());
        click(setup, R.id.positiveButton); // Quit
        // Quit returns PREVIOUS_RESULT_CODE, which makes the main activity finish while firstrun
        // stays true.
        assertEquals(SetupActivity.PREVIOUS_RESULT_CODE, shadowOf(setup).getResultCode());
        shadowOf(main.get()).receiveResult(setup.getIntent(), shadowOf(setup).getResultCode(), null);
        assertTrue(main.get().isFinishing());
        assertTrue(SettingsActivity.getAppPreferences(setup).getBoolean("firstrun", true));
    }

    @Test
    public void firstAlarmSkipsTheBreak() {
        clock(today(12, 0));
        // With 21 pills and 7 break days, day 24 falls in the break (days 22 to 28), so the first
        // alarm is day 29, start plus 28 days, at 9:30.
        LocalDate start = today.minusDays(23); // day 24 of 21 pills + 7 days break
        wizard(R.id.r_pill_type, start, 9, 30, true);
        assertEquals(start.plusDays(28).toLocalDateTime(new LocalTime(9, 30)), alarm());
    }
}
