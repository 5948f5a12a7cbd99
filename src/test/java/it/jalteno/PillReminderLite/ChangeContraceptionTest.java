package it.jalteno.PillReminderLite;

import static it.jalteno.PillReminderLite.SettingsFixture.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioGroup;

import it.jalteno.PillReminderLite.providers.PillReminderProvider;
import it.jalteno.PillReminderLite.util.ContraceptionManager;
import it.jalteno.PillReminderLite.util.PillReminderDb;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 13: the change of contraception started from the settings. */
@RunWith(RobolectricTestRunner.class)
public class ChangeContraceptionTest {

    private final Application app = HostFixture.app();

    /** A 21-7 pill started 10 days ago, taken on each of those days. */
    @Before
    public void setUp() {
        HostFixture.pill("21-7-n", 10, true);
        for (int d = 10; d >= 1; d--) {
            PillReminderDb.setContraceptionTaken3(app, day(d, 20, 0), day(d, 20, 5));
        }
    }

    @After
    public void tearDown() {
        HostFixture.systemClock();
    }

    @Test
    public void settingsRowChangesPillToRingFromTheNewStartDate() {
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        SettingsFixture.click(s, "p_change_contraception");
        ChangeContraceptionActivity c = SettingsFixture.started(s, ChangeContraceptionActivity.class);
        assertTitle(c, R.string.pref_contraception_change_step1_title);
        ((RadioGroup) c.findViewById(R.id.rg_contraception_types)).check(R.id.r_ring_type);
        press(c, R.id.negativeButton);
        assertTitle(c, R.string.pref_contraception_change_step2_title);
        press(c, R.id.negativeButton);
        assertTitle(c, R.string.pref_contraception_change_step3_title);
        LocalDate start = LocalDate.now().minusDays(2);
        ((DatePicker) c.findViewById(R.id.dpStartDate)).updateDate(start.getYear(), start.getMonthOfYear() - 1, start.getDayOfMonth());
        assertEquals(c.getString(R.string.button_finish), label(c, R.id.negativeButton));
        press(c, R.id.negativeButton);

        assertTrue(c.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        SharedPreferences prefs = SettingsActivity.getAppPreferences(app);
        assertEquals("1", prefs.getString("arr_methods", null));
        assertEquals("21-7-21", prefs.getString("arr_ringtypes", null));
        assertEquals(start.getDayOfMonth() + "-" + start.getMonthOfYear() + "-" + start.getYear(), prefs.getString("pillstartdate", null));
        // Days before the new start keep the pill; the new start is a new ring cycle; days with
        // the ring in and nothing to do lose their rows; the reminder moves to the ring's removal.
        List<String> expected = new ArrayList<String>();
        for (int d = 10; d > 2; d--) {
            expected.add(LocalDate.now().minusDays(d) + "|0|21-7-n|0");
        }
        expected.add(start + "|1|21-7-21|8");
        expected.add(start.plusDays(21) + "|1|21-7-21|0");
        assertEquals(expected, schedule());
        assertEquals(1, ContraceptionManager.getContraception2().getCurrentType());
        assertEquals(3, ContraceptionManager.getContraception2().getDayNumber(day(0, 20, 0)));
        assertEquals(Long.valueOf(start.plusDays(21).toLocalDateTime(new LocalTime(20, 0)).toDate().getTime()), SettingsFixture.alarm(app));
    }

    @Test
    public void backGoesStepByStepAndQuitLeavesTheScheduleAsItWas() {
        List<String> schedule = schedule();
        Long alarm = SettingsFixture.alarm(app);
        ChangeContraceptionActivity c = Robolectric.buildActivity(ChangeContraceptionActivity.class).setup().get();
        idle();
        ((RadioGroup) c.findViewById(R.id.rg_contraception_types)).check(R.id.r_patch_type);
        press(c, R.id.negativeButton);
        press(c, R.id.negativeButton);
        c.onBackPressed();
        idle();
        assertTitle(c, R.string.pref_contraception_change_step2_title);
        press(c, R.id.positiveButton);
        assertTitle(c, R.string.pref_contraception_change_step1_title);
        assertEquals(c.getString(R.string.button_quit), label(c, R.id.positiveButton));
        press(c, R.id.positiveButton);

        assertTrue(c.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(c).getResultCode());
        assertEquals(schedule, schedule());
        assertEquals(alarm, SettingsFixture.alarm(app));
    }

    private List<String> schedule() {
        return SettingsFixture.rows(app, PillReminderProvider.CONTRACEPTION_DATA_URI, new String[] {"date(log_date, 'unixepoch', 'localtime')",
                "log_cont_type", "log_cont_template", "log_contraception_flags & 8"}, "log_date");
    }

    private static org.joda.time.LocalDateTime day(int daysAgo, int hour, int minute) {
        return LocalDate.now().minusDays(daysAgo).toLocalDateTime(new LocalTime(hour, minute));
    }

    private static String label(Activity c, int button) {
        return ((Button) c.findViewById(button)).getText().toString();
    }

    private static void press(Activity c, int button) {
        c.findViewById(button).performClick();
        idle();
    }

    private static void assertTitle(Activity c, int title) {
        assertEquals(c.getString(title), ((Toolbar) c.findViewById(R.id.toolbar)).getTitle().toString());
    }
}
