/*
 * Sends system broadcasts to the app's receivers and checks that alarms and stored settings are
 * restored or updated. The fixture's reboot() is used to clear state before boot, package-replaced
 * and missed-reminder runs, and broadcast() delivers an intent to the receivers. One test builds
 * an older database file by hand so that package replacement upgrades it in place. Because the
 * time zone test changes JVM-wide defaults in both java.util and Joda-Time, both are saved at
 * construction and restored after every test.
 */
package it.jalteno.PillReminderLite;

import static it.jalteno.PillReminderLite.providers.PillReminderProvider.CONTRACEPTION_DATA_URI;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import it.jalteno.PillReminderLite.util.NotificationHelper;
import it.jalteno.PillReminderLite.util.PillReminderDb;

import java.io.File;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The system's boot, time zone, package replaced and the app's toast broadcasts. */
public class SystemEventsTest extends HostFixture {

    /**
     * Both defaults are kept, because the app sets the Joda-Time zone apart from
     * java.util.TimeZone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final DateTimeZone jodaZone = DateTimeZone.getDefault();

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        DateTimeZone.setDefault(jodaZone);
    }

    @Test
    public void bootTimeZonePackageReplacedAndToast() throws Exception {
        SharedPreferences prefs = pill("21-7-n", 2, 12, true);
        String pkg = app().getPackageName();

        reboot();
        // Boot re-registers the 12:00 alarm and stores a boot id.
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(today(12, 0), alarm());
        assertTrue(prefs.contains("boot_id"));

        // The JVM default is changed before the broadcast so the app sees the new zone. The app
        // must save it and switch Joda's default to match.
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Auckland"));
        broadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra(Intent.EXTRA_TIMEZONE, "Pacific/Auckland"));
        assertEquals("Pacific/Auckland", prefs.getString("timezone", null));
        assertEquals("Pacific/Auckland", DateTimeZone.getDefault().getID());
        // Reset here as well as in restore(), so the following package-replaced check runs in the
        // original zone.
        TimeZone.setDefault(zone);
        DateTimeZone.setDefault(jodaZone);

        reboot();
        // Removing the note repeat shows that a package update writes missing defaults back; the
        // repeat comes back as "0".
        prefs.edit().remove("lp_notification_repeat_note").commit();
        broadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + pkg)));
        assertEquals(today(12, 0), alarm());
        assertEquals("0", prefs.getString("lp_notification_repeat_note", null));

        broadcast(new Intent(NotificationHelper.ACTION_SHOW_TOAST).putExtra(NotificationHelper.MESSAGE_EXTRA, "Hello"));
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherPackageReplacedIsIgnored() throws Exception {
        pill("21-7-n", 2, 12, true);
        reboot();
        // A replaced intent naming some other package is ignored: broadcast() returns an empty
        // result and no alarm is set.
        assertTrue(broadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.example.other"))).isEmpty());
        assertNull(alarm());
    }

    @Test
    public void upgradeFromVersion4KeepsTheHistory() throws Exception {
        SharedPreferences prefs = SettingsActivity.getAppPreferences(app());
        prefs.edit().putString("arr_methods", "0").putString("arr_pilltypes", "21-7-n").putString("pillstartdate", "1-3-2015")
                .putBoolean("cb_notification_enable", true).putBoolean("firstrun", false).commit();
        // Preferences are written as an older install would have left them, with firstrun already
        // false.
        NotificationHelper.saveAlarmTime(prefs, new LocalTime(20, 0));
        File file = app().getDatabasePath("pillreminder.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The old layout splits the schedule into log and log_detail and has no
        // log_contraception_day column.
        db.execSQL("CREATE TABLE log (_id INTEGER PRIMARY KEY, log_date TEXT, log_offset INTEGER)");
        db.execSQL("CREATE TABLE log_detail (_id INTEGER PRIMARY KEY, logd_log_id INTEGER, logd_cont_startdate TEXT,"
                + " logd_cont_type INTEGER, logd_cont_active_days INTEGER, logd_cont_pause_days INTEGER, logd_cont_placebo INTEGER,"
                + " logd_cont_duration_days INTEGER, logd_cont_template TEXT, logd_executed_notification_count INTEGER,"
                + " logd_notification_interval INTEGER, logd_planned_notification TEXT, logd_executed_notification TEXT,"
                + " logd_closed_notification TEXT)");
        // Three consecutive days, each with offset 5 and planned, executed and closed notification
        // times.
        for (int day = 1; day <= 3; day++) {
            db.execSQL("INSERT INTO log VALUES (?, ?, 5)", new Object[] {day, "2015030" + day});
            db.execSQL("INSERT INTO log_detail VALUES (?, ?, '1-3-2015', 0, 21, 7, 0, 0, '21-7-n', 1, 600000, ?, ?, ?)",
                    new Object[] {day, day, "2015-03-0" + day + " 20:00:00", "2015-03-0" + day + " 20:01:00", "2015-03-0" + day + " 20:05:00"});
        }
        // Setting the schema version to 4 makes the next open by the app run its upgrade.
        db.setVersion(4);
        db.close();

        broadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app().getPackageName())));

        assertFalse(prefs.getBoolean("firstrun", true));
        // rows() sorts by log_date and joins the listed columns with "|", so the third row must
        // still begin with its offset 5.
        List<String> rows = rows(CONTRACEPTION_DATA_URI, "log_date", "log_offset", "log_contraception_day");
        assertEquals(3, rows.size());
        assertTrue(rows.get(2).startsWith("5|"));
        // The second day, whose old row records a closed notification, must count as taken after
        // the upgrade.
        assertTrue(PillReminderDb.isTaken(app(), LocalDateTime.parse("2015-03-02T20:00")));
    }

    @Test
    public void remindersMissedWhileTheDeviceWasOffAreReported() throws Exception {
        // The pill is set up with the clock three days back, then the clock jumps forward to mimic
        // a device that was off.
        clock(today(12, 0).minusDays(3));
        pill("21-7-n", 2, 12, true); // three days ago; then the device was off until now
        clock(today(12, 0).plusDays(3));
        reboot();
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // After boot the stale alarm from three days ago is registered as it was, so it fires at
        // once.
        assertEquals(today(12, 0).minusDays(3), alarm());

        fireAlarm();
        // Tapping action 0 (OK) on the reminder reports the missed days in their own notification
        // and moves the alarm to today at 12:00.
        tapAction(posted(PillReminderDb.findAlarmIdByType(app().getContentResolver(), 0)), 0);
        idle();

        assertEquals("Missed reminder", shadowOf(posted(NotificationHelper.NOTIFICATION_ID)).getContentTitle());
        assertEquals(today(12, 0), alarm());
    }
}
