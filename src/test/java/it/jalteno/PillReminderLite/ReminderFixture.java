package it.jalteno.PillReminderLite;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import it.jalteno.PillReminderLite.util.BackupHelper;
import it.jalteno.PillReminderLite.util.ContraceptionManager;
import it.jalteno.PillReminderLite.util.NotificationHelper;
import it.jalteno.PillReminderLite.util.PillReminderDb;
import it.jalteno.PillReminderLite.util.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shared part of the reminder tests (jobs 10, 11, 15): a pill set up as the setup wizard's Finish
 * does, Joda's clock at the reminder time, and the system's side (alarms, broadcasts, services).
 */
final class ReminderFixture {

    /** The services the system started, in order. */
    static final List<Service> started = new ArrayList<>();

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Today at the given time. */
    static LocalDateTime today(int hour, int minute) {
        return LocalDate.now().toLocalDateTime(new LocalTime(hour, minute));
    }

    /** After each test: the system clock again, and no static state left for the next test. */
    static void tearDown() {
        DateTimeUtils.setCurrentMillisSystem();
        freshProcess();
    }

    static void clock(LocalDateTime now) {
        DateTimeUtils.setCurrentMillisFixed(now.toDate().getTime());
    }

    /** Forgets what an earlier test left in static holders, as a new process would; any sound plays 3 s. */
    static void freshProcess() {
        ReflectionHelpers.setStaticField(ContraceptionManager.class, "initialized", false);
        ReflectionHelpers.setStaticField(ThemeManager.class, "initialized", false);
        ReflectionHelpers.setStaticField(BackupHelper.class, "directoriesCreated", false);
        ReflectionHelpers.setStaticField(BackupHelper.class, "databaseRestored", false);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        started.clear();
    }

    /**
     * A 21-7 pill started two days ago with the reminder at 12:00, notifications on, the given
     * extra string prefs; the clock stands at 12:00. Writes what SetupActivity's Finish writes.
     */
    static SharedPreferences setUp(String... prefPairs) {
        freshProcess();
        clock(today(12, 0));
        SharedPreferences prefs = SettingsActivity.getAppPreferences(app());
        LocalDate start = LocalDate.now().minusDays(2);
        SharedPreferences.Editor editor = prefs.edit().putString("arr_methods", "0").putString("arr_pilltypes", "21-7-n")
                .putString("pillstartdate", start.getDayOfMonth() + "-" + start.getMonthOfYear() + "-" + start.getYear())
                .putString("lp_notification_type", "0").putString("lp_notification_repeat", "600000")
                .putString("lp_notification_vibrate", "0").putBoolean("cb_notification_enable", true).putBoolean("firstrun", false);
        for (int i = 0; i < prefPairs.length; i += 2) {
            editor.putString(prefPairs[i], prefPairs[i + 1]);
        }
        editor.commit();
        NotificationHelper.saveAlarmTime(prefs, new LocalTime(12, 0));
        PillReminderDb.updateAll(app(), false);
        ContraceptionManager.initializeAndReload(app());
        NotificationHelper.recalculateContraceptionAlarm2(app(), true, false);
        return prefs;
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** A reboot: the AlarmManager forgets every alarm. */
    static void reboot() {
        AlarmManager manager = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            manager.cancel(alarm.operation);
        }
    }

    /** The time of the earliest alarm the app has registered, or null. */
    static LocalDateTime nextAlarm() {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        return alarm == null ? null : new LocalDateTime(alarm.triggerAtTime);
    }

    /** The AlarmManager fires the earliest alarm: its PendingIntent's broadcast reaches AlarmReceiver. */
    static void fireAlarm() throws Exception {
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        runAll();
    }

    /** A system broadcast: every receiver the manifest declares for it gets it, then what they start runs. */
    static void broadcast(Intent intent) throws Exception {
        List<ResolveInfo> receivers = app().getPackageManager().queryBroadcastReceivers(intent, 0);
        assertFalse("no receiver for " + intent, receivers.isEmpty());
        for (ResolveInfo receiver : receivers) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app(), intent);
        }
        runAll();
    }

    /** Runs each started service (and what it starts) as the system would, until all is done. */
    static void runAll() throws Exception {
        for (int round = 1; round < 30; round++) {
            idle();
            Intent intent = shadowOf(app()).getNextStartedService();
            if (intent == null) {
                return;
            }
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            started.add(Robolectric.buildService(type, intent).create().startCommand(0, round).get());
        }
    }

    /** Lets the main looper and the services' worker threads finish what they were given. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Service> T service(Class<T> type) {
        for (int i = started.size() - 1; i >= 0; i--) {
            if (type.isInstance(started.get(i))) {
                return type.cast(started.get(i));
            }
        }
        return null;
    }

    static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The posted notification with that id, or null. */
    static Notification posted(int id) {
        return shadowOf(notifications()).getNotification(id);
    }

    /** The user taps one of a posted notification's action buttons; returns the activity intent it sends. */
    static Intent tapAction(Notification notification, int index) throws Exception {
        notification.actions[index].actionIntent.send();
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Opens the pop-up the way the system does with the given intent. */
    static NotificationActivity open(Intent intent) {
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        idle();
        return activity;
    }
}
