package it.jalteno.PillReminderLite;

import android.app.Application;
import android.content.SharedPreferences;

import it.jalteno.PillReminderLite.providers.PillReminderProvider;
import it.jalteno.PillReminderLite.util.BackupHelper;
import it.jalteno.PillReminderLite.util.ContraceptionManager;
import it.jalteno.PillReminderLite.util.NotificationHelper;
import it.jalteno.PillReminderLite.util.PillReminderDb;
import it.jalteno.PillReminderLite.util.ThemeManager;
import it.jalteno.PillReminderLite.widget.AppWidgetProviderSmall1;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Shared state for the job tests: a fresh process with a set-up pill. */
final class HostFixture {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Forgets what an earlier test left in the app's static holders, as a new process would. */
    static void freshProcess() {
        ReflectionHelpers.setStaticField(ContraceptionManager.class, "initialized", false);
        ReflectionHelpers.setStaticField(ThemeManager.class, "initialized", false);
        ReflectionHelpers.setStaticField(BackupHelper.class, "directoriesCreated", false);
        ReflectionHelpers.setStaticField(BackupHelper.class, "databaseRestored", false);
        ReflectionHelpers.setStaticField(AppWidgetProviderSmall1.class, "alarmManager", null);
    }

    /** Fixes Joda's clock at today noon, so the day rules don't move with the time of day. */
    static void noon() {
        DateTimeUtils.setCurrentMillisFixed(LocalDate.now().toLocalDateTime(new LocalTime(12, 0)).toDate().getTime());
    }

    /**
     * Writes the prefs the setup wizard writes for a pill of the given type that started
     * daysAgo days ago with the reminder at 20:00, then the schedule rows and the alarm, as
     * its Finish does. Rows of an earlier call are dropped first, as on a fresh install.
     */
    static SharedPreferences pill(String type, int daysAgo, boolean notify) {
        freshProcess();
        noon();
        app().getContentResolver().delete(PillReminderProvider.CONTRACEPTION_DATA_URI, null, null);
        SharedPreferences prefs = SettingsActivity.getAppPreferences(app());
        LocalDate start = LocalDate.now().minusDays(daysAgo);
        prefs.edit().putString("arr_methods", "0").putString("arr_pilltypes", type)
                .putString("pillstartdate", start.getDayOfMonth() + "-" + start.getMonthOfYear() + "-" + start.getYear())
                .putBoolean("cb_notification_enable", notify).putBoolean("firstrun", false).commit();
        NotificationHelper.saveAlarmTime(prefs, new LocalTime(20, 0));
        PillReminderDb.updateAll(app(), false);
        ContraceptionManager.initializeAndReload(app());
        if (notify) {
            NotificationHelper.recalculateContraceptionAlarm2(app(), true, true);
        }
        return prefs;
    }

    static void systemClock() {
        DateTimeUtils.setCurrentMillisSystem();
    }
}
