package it.jalteno.PillReminderLite.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;

import it.jalteno.PillReminderLite.SettingsActivity;
import it.jalteno.PillReminderLite.util.NotificationHelper;

import org.apache.log4j.Logger;

/**
 * Vibrates and plays the notification sound. A static partial wake lock is held from launch until
 * onDestroy.
 */
public class NotificationSoundService extends Service {

    private static final String LOG_TAG = "NotificationSoundService";
    
    static final String WAKE_LOCK_TAG = "it.jalteno.PillReminder.service.NotificationSoundService";
    
    static final Logger logger = Logger.getLogger(LOG_TAG);
    // Setup for the wake lock used to keep the device awake while the service is launching.
    private static volatile PowerManager.WakeLock wakeLock = null;
    
    private MediaPlayer mediaPlayer = null;
    private SharedPreferences App_Preferences;
    private AudioManager audioManager;
    private final IBinder binder = new NotificationSoundBinder(this);
    private boolean ignoreSilentSetting = false;
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        logger.trace("onCreate():");
        
        // Setup the media player
        mediaPlayer = new MediaPlayer();
        App_Preferences = SettingsActivity.getAppPreferences(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }
    
    /**
     * Returns the shared wake lock, creating it if necessary.
     */
    private synchronized static PowerManager.WakeLock getWakeLock(Context context) {
        // One lock per process, shared by launchWithWakeLock and the service. The method is
        // synchronized so concurrent first calls cannot create two locks.
        if (wakeLock == null) {
            PowerManager mgr = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, NotificationSoundService.WAKE_LOCK_TAG);
            // Not reference counted: a launch while the service runs acquires again, and the one
            // release in onDestroy lets the lock go.
            wakeLock.setReferenceCounted(false);
        }

        return (wakeLock);
    }

    /**
     * Launches a service while keeping the device awake. This manages the wake lock for the application and is
     * used as a helper method for launching services from AlarmReceiver BroadcastReceiver.
     *
     * @param context
     *            The context to use for launching the service.
     *
     * @param intent
     *            The service Intent to launch.
     */
    public static void launchWithWakeLock(Context context, Intent intent) {
        // The lock is acquired before startService so the device cannot sleep between the
        // broadcast and onStartCommand.
        NotificationSoundService.getWakeLock(context.getApplicationContext()).acquire();
        context.startService(intent);
    }

    @Override
    public int onStartCommand (Intent intent, int flags, int startId) {
        logger.trace("onStartCommand():");
        
        // Acquire the wake lock if it is not held or the start is a redelivery or retry.
        PowerManager.WakeLock lock = NotificationSoundService.getWakeLock(this.getApplicationContext());
        // A normal launch already holds the lock. Acquire again when it is not held, such as a
        // start without launchWithWakeLock or a new process, or on a redelivery or retry.
        if (!lock.isHeld() || (flags & (Service.START_FLAG_REDELIVERY | Service.START_FLAG_RETRY)) != 0) {
            lock.acquire();
        }
        
        super.onStartCommand(intent, flags, startId);
        
        // This runs on the main thread, and prepare() below blocks until the sound is loaded.
        playNotificationSound();
        
        return Service.START_REDELIVER_INTENT; // redeliver the Intent if the service gets killed
    }
    
    private void playNotificationSound() {
        try {
            logger.trace("onHandleIntent(): invoked");
            
            ignoreSilentSetting = App_Preferences.getBoolean("cb_notification_silent_ignore", false);
            // 0 always vibrates and 1 vibrates only in silent or vibrate ringer mode; any other
            // value never vibrates. A non-numeric value stops the service.
            switch (Integer.parseInt(App_Preferences.getString("lp_notification_vibrate", "0"))) {
            case 0:// Always
                NotificationHelper.vibrateDevice(this);
                break;
            case 1:// Only in silent or vibrate ringer mode
                switch (audioManager.getRingerMode()) {
                    case AudioManager.RINGER_MODE_SILENT:
                    case AudioManager.RINGER_MODE_VIBRATE:
                        NotificationHelper.vibrateDevice(this);
                        break;
                    default:
                        break;
                }
                
                break;
            default:
                break;
            }
            
            // While a sound is already playing, a new start only vibrates.
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                String soundUri = App_Preferences.getString("rp_notification_ringtone", null);
                Uri uri;
                
                if (soundUri == null) {
                    uri = Settings.System.DEFAULT_NOTIFICATION_URI;
                } else {
                    uri = Uri.parse(soundUri);
                }
                
                // An unset or unresolvable ringtone falls back to the system default notification
                // sound.
                if(RingtoneManager.getRingtone(this, uri) == null) {
                    uri = Settings.System.DEFAULT_NOTIFICATION_URI;
                }
                
                // reset returns a reused player to the idle state, where setDataSource is allowed.
                mediaPlayer.reset();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                
                logger.trace("play_notification_sound(): uri: " + uri);
                
                mediaPlayer.setDataSource(getApplicationContext(), uri);
                mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);

                // Setup listener so we can shutdown the service when the track stops
                mediaPlayer.setOnCompletionListener(new SoundCompletionListener(this));
                
                mediaPlayer.prepare();
                
                // The ringer mode and volume are overridden just before start. onDestroy restores
                // both.
                if (ignoreSilentSetting) {
                    logger.debug("Ignore silent setting is active...");
                    // Overwrite ringer mode with NORMAL if we want to play...
                    NotificationHelper.setRingerMode(this, AudioManager.RINGER_MODE_NORMAL);
                    // Set predefined volume
                    NotificationHelper.setStreamVolumeDefault(this, AudioManager.STREAM_NOTIFICATION);
                }
                
                mediaPlayer.start();
            }
        } catch (Exception e) {
            logger.error("onHandleIntent(): Error: ", e);
            // Stopping leads to onDestroy, which releases the wake lock.
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        // The wake lock is released in finally so an error while restoring the ringer cannot leave
        // the device awake.
        try {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.reset();
                } catch (Exception e) { }
                
                mediaPlayer.release();
                mediaPlayer = null;
            }
            
            // Restore old ringer mode
            NotificationHelper.restoreRingerMode(this);
            NotificationHelper.restoreStreamVolume(this, AudioManager.STREAM_NOTIFICATION);
        } finally {
            // Release the wake lock acquired when launching the service, if it is held.
            PowerManager.WakeLock lock = NotificationSoundService.getWakeLock(this.getApplicationContext());
            // Releasing a lock that is not held throws, hence the check.
            if (lock.isHeld()) {
                lock.release();
            }
        }
        
        logger.trace("onDestroy(): Destroying...");
        
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
