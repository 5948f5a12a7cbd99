/*
 * Checks what happens when the registered reminder alarm goes off. Each test first sets up a pill
 * through the fixture's pill(template, days since start, hour, reminders on, extra preference
 * key/value pairs), then calls fireAlarm() to deliver the pending alarm. It then inspects the
 * posted notification, the media player and static wake lock inside NotificationSoundService, the
 * vibrator and the next alarm time. The preferences, the notification store and the sound service
 * are shared between consecutive fireAlarm() calls in one test, so later calls see the effects of
 * earlier ones.
 */
package it.jalteno.PillReminderLite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;

import it.jalteno.PillReminderLite.service.NotificationSoundService;
import it.jalteno.PillReminderLite.util.BackgroundWorkHelper;
import it.jalteno.PillReminderLite.util.PillReminderDb;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The reminder fires when the AlarmManager delivers the alarm that setup registered (at 12:00, now). */
public class ReminderFiresTest extends HostFixture {

    /**
     * The vibrator's shadow records the duration and whether vibration is running, which the tests
     * below read.
     */
    private static Vibrator vibrator() {
        return (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Test
    public void alarmPostsNotificationPlaysSoundAndRepeats() throws Exception {
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        // The pill started two days ago, so today is day 3 of the cycle, which the notification
        // text below must show; the extra pair chooses the ringtone the sound service has to play.
        pill("21-7-n", 2, 12, true, "rp_notification_ringtone", tone.toString());
        assertEquals(today(12, 0), alarm());

        fireAlarm();

        // The reminder's notification id is looked up by alarm type 0, so posted() finds the same
        // notification the app posted.
        int id = PillReminderDb.findAlarmIdByType(app().getContentResolver(), 0);
        Notification notification = posted(id);
        assertEquals("Pill Reminder", shadowOf(notification).getContentTitle());
        assertTrue(shadowOf(notification).getContentText().toString().startsWith("Take your pill: day 3rd of the cycle"));
        assertEquals("OK", notification.actions[0].title.toString());
        assertEquals("Later", notification.actions[1].title.toString());
        // The player is read from the service's private field, because only its shadow shows the
        // playback state and the data source.
        MediaPlayer player = ReflectionHelpers.getField(service(NotificationSoundService.class), "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(DataSource.toDataSource(app(), tone), shadowOf(player).getDataSource());
        // The test expects a 1500 ms vibration with the default settings.
        assertEquals(1500, shadowOf(vibrator()).getMilliseconds());
        // Firing must record the 12:00 reminder as executed and queue a repeat ten minutes later,
        // while no activity is started.
        assertTrue(PillReminderDb.wasNotificationExecuted(app(), today(12, 0)));
        assertEquals(today(12, 10), alarm());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void repeatIntervalIsAtLeastAMinuteAndZeroStops() throws Exception {
        // A 30000 ms repeat (30 s) is raised to the one-minute minimum, so the next alarm is
        // 12:01, not 12:00:30.
        pill("21-7-n", 2, 12, true, "lp_notification_repeat", "30000");
        fireAlarm();
        assertEquals(today(12, 1), alarm());

        // A repeat of "0" is written with commit() so the next fire reads it at once; the app then
        // stops repeating and leaves no alarm.
        SettingsActivity.getAppPreferences(app()).edit().putString("lp_notification_repeat", "0").commit();
        fireAlarm();
        assertNull(alarm());
    }

    @Test
    public void defaultSoundWithoutChosenRingtoneAndVibrationOnlyWhenSilent() throws Exception {
        // No ringtone is chosen, so the player must fall back to the system default notification
        // URI. Vibrate mode "1" vibrates only when the ringer is silent, so the first fire does
        // not vibrate and the second, after the ringer mode changes, does.
        pill("21-7-n", 2, 12, true, "lp_notification_vibrate", "1");
        fireAlarm();
        MediaPlayer player = ReflectionHelpers.getField(service(NotificationSoundService.class), "mediaPlayer");
        assertEquals(DataSource.toDataSource(app(), Settings.System.DEFAULT_NOTIFICATION_URI), shadowOf(player).getDataSource());
        assertFalse(shadowOf(vibrator()).isVibrating());

        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        fireAlarm();
        assertTrue(shadowOf(vibrator()).isVibrating());
    }

    /** The repeat comes while the sound service still runs; when the service ends, the device may sleep. */
    @Test
    public void soundServiceLetsTheDeviceSleepWhenItEnds() throws Exception {
        pill("21-7-n", 2, 12, true);
        // The second fire is the repeat, and it arrives while the sound service from the first
        // fire is still running.
        fireAlarm();
        fireAlarm();
        // onDestroy is called directly because the service is not stopped on its own during the
        // test.
        service(NotificationSoundService.class).onDestroy();
        assertFalse(((PowerManager.WakeLock) ReflectionHelpers.getStaticField(NotificationSoundService.class, "wakeLock")).isHeld());
    }

    @Test
    public void dayAlreadyTakenIsNotRemindedAgain() throws Exception {
        pill("21-7-n", 2, 12, true);
        // Records the 12:00 dose as taken at 11:50, and idle() lets the background work finish
        // before the alarm fires.
        BackgroundWorkHelper.setContraceptionTaken(app(), today(12, 0), today(11, 50));
        idle();

        fireAlarm();

        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        assertNull(shadowOf(app()).getNextStartedActivity());
        // The taken day gets no notification and no activity, and the alarm moves to the same time
        // on the next day.
        assertEquals(today(12, 0).plusDays(1), alarm());
    }
}
