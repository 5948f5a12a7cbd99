/*
 * Robolectric tests of the three-step wizard that changes the contraception method. One test walks
 * forward to the finish and checks the stored preferences, schedule rows, day number and alarm.
 * Two tests go back and quit, and check that the schedule, the alarms and the preferences are
 * unchanged. schedule reads each schedule row as one string of day, type, template and flag bit 8.
 */
package it.jalteno.PillReminderLite;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.DatePicker;
import android.widget.RadioGroup;

import it.jalteno.PillReminderLite.providers.PillReminderProvider;
import it.jalteno.PillReminderLite.util.ContraceptionManager;
import it.jalteno.PillReminderLite.util.PillReminderDb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.junit.Before;
import org.junit.Test;

/** The change of contraception started from the settings. */
public class ChangeContraceptionTest extends HostFixture {

    /** A 21-7 pill started 10 days ago, taken on each of those days. */
    @Before
    public void setUp() {
        pill("21-7-n", 10, 20, true);
        for (int d = 10; d >= 1; d--) {
            // Taken five minutes after 20:00 on each of the ten days before today.
            PillReminderDb.setContraceptionTaken(app(), at20(today.minusDays(d)), at20(today.minusDays(d)).plusMinutes(5));
        }
    }

    @Test
    public void settingsRowChangesPillToRingFromTheNewStartDate() {
        click(open(SettingsActivity.class, null), "p_change_contraception");
        ChangeContraceptionActivity c = follow(ChangeContraceptionActivity.class);
        assertTitle(c, R.string.pref_contraception_change_step1_title);
        ((RadioGroup) c.findViewById(R.id.rg_contraception_types)).check(R.id.r_ring_type);
        // In this wizard, negativeButton moves forward or finishes, and positiveButton goes back
        // or quits.
        click(c, R.id.negativeButton);
        assertTitle(c, R.string.pref_contraception_change_step2_title);
        click(c, R.id.negativeButton);
        assertTitle(c, R.string.pref_contraception_change_step3_title);
        LocalDate start = today.minusDays(2);
        ((DatePicker) c.findViewById(R.id.dpStartDate)).updateDate(start.getYear(), start.getMonthOfYear() - 1, start.getDayOfMonth());
        assertEquals(c.getString(R.string.button_finish), text(c, R.id.negativeButton));
        click(c, R.id.negativeButton);

        assertTrue(c.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        SharedPreferences prefs = SettingsActivity.getAppPreferences(app());
        assertEquals("1", prefs.getString("arr_methods", null));
        assertEquals("21-7-21", prefs.getString("arr_ringtypes", null));
        // The start date is stored as day, month and year joined by dashes.
        assertEquals(start.getDayOfMonth() + "-" + start.getMonthOfYear() + "-" + start.getYear(), prefs.getString("pillstartdate", null));
        // Days before the new start keep the pill; the new start is a new ring cycle; days with
        // the ring in and nothing to do lose their rows; the reminder moves to the ring's removal.
        List<String> expected = new ArrayList<String>();
        for (int d = 10; d > 2; d--) {
            // Days 10 to 3 before today give eight pill rows.
            expected.add(today.minusDays(d) + "|0|21-7-n|0");
        }
        expected.add(start + "|1|21-7-21|8");
        // Start + 21 is the ring's removal day, and it also carries the single alarm.
        expected.add(start.plusDays(21) + "|1|21-7-21|0");
        assertEquals(expected, schedule());
        assertEquals(1, ContraceptionManager.getContraception().getCurrentType());
        // The start is two days before today, so today is day 3 when the start counts as day 1.
        assertEquals(3, ContraceptionManager.getContraception().getDayNumber(at20(today)));
        assertEquals(asList(at20(start.plusDays(21))), alarms());
    }

    @Test
    public void backGoesStepByStepAndQuitLeavesTheScheduleAsItWas() {
        List<String> schedule = schedule();
        List<LocalDateTime> alarms = alarms();
        ChangeContraceptionActivity c = open(ChangeContraceptionActivity.class, null);
        ((RadioGroup) c.findViewById(R.id.rg_contraception_types)).check(R.id.r_patch_type);
        click(c, R.id.negativeButton);
        click(c, R.id.negativeButton);
        // The system back key from step 3 returns to step 2, the same as the back button.
        c.onBackPressed();
        idle();
        assertTitle(c, R.string.pref_contraception_change_step2_title);
        click(c, R.id.positiveButton);
        assertTitle(c, R.string.pref_contraception_change_step1_title);
        // On step 1 the back button turns into quit.
        assertEquals(c.getString(R.string.button_quit), text(c, R.id.positiveButton));
        click(c, R.id.positiveButton);

        assertTrue(c.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(c).getResultCode());
        assertEquals(schedule, schedule());
        assertEquals(alarms, alarms());
    }

    @Test
    public void nextBackQuitLeavesEverySettingAsItWas() {
        SharedPreferences prefs = SettingsActivity.getAppPreferences(app());
        // A snapshot of every preference, because quitting after next and back must write nothing.
        Map<String, ?> before = prefs.getAll();
        ChangeContraceptionActivity c = open(ChangeContraceptionActivity.class, null);
        ((RadioGroup) c.findViewById(R.id.rg_contraception_types)).check(R.id.r_ring_type);
        click(c, R.id.negativeButton);
        click(c, R.id.positiveButton);
        click(c, R.id.positiveButton);

        assertTrue(c.isFinishing());
        assertEquals(before, prefs.getAll());
    }

    private List<String> schedule() {
        // The date is rendered in local time from the row's Unix seconds, and only flag bit 8 is
        // kept, so a row reads like day|1|21-7-21|8.
        return rows(PillReminderProvider.CONTRACEPTION_DATA_URI, "log_date", "date(log_date, 'unixepoch', 'localtime')",
                "log_cont_type", "log_cont_template", "log_contraception_flags & 8");
    }

    private static void assertTitle(Activity c, int title) {
        assertEquals(c.getString(title), SetupWizardTest.title(c));
    }
}
