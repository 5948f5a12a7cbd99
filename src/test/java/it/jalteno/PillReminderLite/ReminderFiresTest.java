package it.jalteno.PillReminderLite;

import static it.jalteno.PillReminderLite.ReminderFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;

import it.jalteno.PillReminderLite.service.NotificationSoundService;
import it.jalteno.PillReminderLite.util.BackgroundWorkHelper;
import it.jalteno.PillReminderLite.util.PillReminderDb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Job 10: the reminder fires when the AlarmManager delivers the alarm that setup registered. */
@RunWith(RobolectricTestRunner.class)
public class ReminderFiresTest {

    @After
    public void after() {
        tearDown();
    }

    private static Vibrator vibrator() {
        return (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Test
    public void alarmPostsNotificationPlaysSoundAndRepeats() throws Exception {
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        setUp("rp_notification_ringtone", tone.toString());
        assertEquals(today(12, 0), nextAlarm());

        fireAlarm();

        int id = PillReminderDb.findAlarmIdByType(app().getContentResolver(), 0);
        Notification notification = posted(id);
        assertEquals("Pill Reminder", shadowOf(notification).getContentTitle());
        assertTrue(shadowOf(notification).getContentText().toString().startsWith("Take your pill: day 3rd of the cycle"));
        assertEquals("OK", notification.actions[0].title.toString());
        assertEquals("Later", notification.actions[1].title.toString());
        MediaPlayer player = ReflectionHelpers.getField(service(NotificationSoundService.class), "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(DataSource.toDataSource(app(), tone), shadowOf(player).getDataSource());
        assertEquals(1500, shadowOf(vibrator()).getMilliseconds());
        assertTrue(PillReminderDb.wasNotificationExecuted2(app(), today(12, 0)));
        assertEquals(today(12, 10), nextAlarm());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void repeatIntervalIsAtLeastAMinuteAndZeroStops() throws Exception {
        setUp("lp_notification_repeat", "30000");
        fireAlarm();
        assertEquals(today(12, 1), nextAlarm());

        SettingsActivity.getAppPreferences(app()).edit().putString("lp_notification_repeat", "0").commit();
        fireAlarm();
        assertNull(nextAlarm());
    }

    @Test
    public void popUpTypeOpensNotificationActivity() throws Exception {
        setUp("lp_notification_type", "1");
        fireAlarm();

        Intent popup = shadowOf(app()).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), popup.getComponent().getClassName());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        NotificationActivity activity = open(popup);
        assertTrue(((android.widget.TextView) activity.findViewById(R.id.message)).getText().toString().startsWith("Take your pill"));
    }

    @Test
    public void defaultSoundWithoutChosenRingtoneAndVibrationOnlyWhenSilent() throws Exception {
        setUp("lp_notification_vibrate", "1");
        fireAlarm();
        MediaPlayer player = ReflectionHelpers.getField(service(NotificationSoundService.class), "mediaPlayer");
        assertEquals(DataSource.toDataSource(app(), Settings.System.DEFAULT_NOTIFICATION_URI), shadowOf(player).getDataSource());
        assertFalse(shadowOf(vibrator()).isVibrating());

        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        fireAlarm();
        assertTrue(shadowOf(vibrator()).isVibrating());
    }

    @Test
    public void dayAlreadyTakenIsNotRemindedAgain() throws Exception {
        setUp();
        BackgroundWorkHelper.setContraceptionTaken(app(), today(12, 0), today(11, 50));
        runAll();

        fireAlarm();

        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(today(12, 0).plusDays(1), nextAlarm());
    }
}
