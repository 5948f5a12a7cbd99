package it.jalteno.PillReminderLite;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import it.jalteno.PillReminderLite.util.ContraceptionManager;
import it.jalteno.PillReminderLite.util.NotificationHelper;
import it.jalteno.PillReminderLite.util.PillReminderDb;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Shared setup of the reminder tests (jobs 10, 11, 15): a set-up pill whose reminder is due now. */
final class ReminderFixture {

    /** The reminder time; Joda's clock stands at it, so the registered alarm is due. */
    static final LocalTime ALARM = new LocalTime(12, 0);

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static LocalDateTime today(LocalTime time) {
        return LocalDate.now().toLocalDateTime(time);
    }

    /** A 21-7 pill started two days ago, set up as SetupActivity's Finish does, clock at the reminder time. */
    static SharedPreferences setUp(String... prefPairs) {
        ReflectionHelpers.setStaticField(ContraceptionManager.class, "initialized", false);
        DateTimeUtils.setCurrentMillisFixed(today(ALARM).toDate().getTime());
        SharedPreferences prefs = SettingsActivity.getAppPreferences(app());
        LocalDate start = LocalDate.now().minusDays(2);
        SharedPreferences.Editor editor = prefs.edit().putString("arr_methods", "0").putString("arr_pilltypes", "21-7-n")
                .putString("pillstartdate", start.getDayOfMonth() + "-" + start.getMonthOfYear() + "-" + start.getYear())
                .putString("lp_notification_type", "0").putString("lp_notification_repeat", "600000")
                .putBoolean("cb_notification_enable", true).putBoolean("firstrun", false);
        for (int i = 0; i < prefPairs.length; i += 2) {
            editor.putString(prefPairs[i], prefPairs[i + 1]);
        }
        editor.commit();
        NotificationHelper.saveAlarmTime(prefs, ALARM);
        PillReminderDb.updateAll(app(), false);
        ContraceptionManager.initializeAndReload(app());
        NotificationHelper.recalculateContraceptionAlarm2(app(), true, false);
        return prefs;
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** The time of the next alarm the app registered, as local date and time. */
    static LocalDateTime nextAlarmTime() {
        return new LocalDateTime(alarms().getNextScheduledAlarm().triggerAtTime);
    }

    /** The AlarmManager fires the app's next alarm: its PendingIntent broadcast reaches the manifest's receiver. */
    static void fireAlarm() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        alarms().getScheduledAlarms().clear();
        alarm.operation.send();
        runAll();
    }

    /** Runs what the system runs: broadcasts, every started service (and what they start), background loopers. */
    static void runAll() throws Exception {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app()).getNextStartedService();
            if (intent == null) {
                idleBackground();
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(app()).getNextStartedService();
                if (intent == null) {
                    return;
                }
            }
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, round + 1);
            idleBackground();
        }
    }

    static void idleBackground() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
    }
}
