/*
 * Posts one reminder per alarm intent on IntentService's worker thread. postNotification unpacks a
 * NotificationData from the intent's "notification_data" bytes and skips type-0 reminders whose
 * date is already marked taken. On KitKat and newer it schedules the next repeat itself and
 * records type-0 reminders as executed. It then shows either a status-bar notification or a popup
 * activity, depending on settings, and may wake the screen. onHandleIntent always hands the intent
 * back to WakefulBroadcastReceiver afterwards, releasing the wake lock AlarmReceiver took with
 * startWakefulService.
 */
package it.jalteno.PillReminderLite.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.SettingsActivity;
import it.jalteno.PillReminderLite.receiver.AlarmReceiver;
import it.jalteno.PillReminderLite.util.BackgroundWorkHelper;
import it.jalteno.PillReminderLite.util.ContraceptionManager;
import it.jalteno.PillReminderLite.util.NotificationData;
import it.jalteno.PillReminderLite.util.NotificationDataSerializer;
import it.jalteno.PillReminderLite.util.NotificationHelper;

import org.joda.time.LocalDateTime;
import org.apache.log4j.Logger;

public class NotificationService extends IntentService {
    private static final String logTag = "NotificationService";
    private static final Logger logger = Logger.getLogger(logTag);
    
    /**
     * These are the values of the lp_notification_type preference, which is stored as a string and
     * parsed in postNotification.
     */
    public static final int NOTIFY_TYPE_STATUSBAR = 0;
    public static final int NOTIFY_TYPE_POPUP = 1;

    /**
     * A constructor is required, and must call the super <code>IntentService(String)</code> constructor
     * with a name for the worker thread.
     */
    public NotificationService() {
        super(logTag);
        logger.debug("NotificationService(): invoked");
        // With redelivery on, an intent whose processing was killed is delivered again with the
        // same extras, so the reminder is retried.
        setIntentRedelivery(true);
    }

    @Override
    public int onStartCommand (Intent intent, int flags, int startId) {
        logger.debug("onStartCommand():");
        // The superclass call queues the intent for onHandleIntent; its return value is replaced
        // by an explicit START_REDELIVER_INTENT.
        super.onStartCommand(intent, flags, startId);
        
        return Service.START_REDELIVER_INTENT; // redeliver the Intent if the service gets killed
    }
    
    /**
     * The IntentService calls this method from the default worker thread with the intent that started the service.
     * When this method returns, IntentService stops the service, as appropriate.
     */
    @Override
    final protected void onHandleIntent(Intent intent) {
        try {
            logger.debug("onHandleIntent(): invoked");
            postNotification(intent);
        } catch (Exception e) {
            // postNotification catches its own errors, so this catch covers only what escapes it.
            logger.error("onHandleIntent(): Error: ", e);
        } finally {
            // Release the wake lock provided by the BroadcastReceiver.
            AlarmReceiver.completeWakefulIntent(intent);
        }
    }

    @Override
    public void onDestroy() {
        logger.debug("onDestroy(): Destroying...");
        super.onDestroy();
    }

    @SuppressLint("Wakelock")
    private void postNotification(Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            SharedPreferences App_Preferences = SettingsActivity.getAppPreferences(this);
            // These defaults are used only when the intent has no extras: app name as title, a
            // stock message, id -1 and type 0.
            String title = getResources().getString(R.string.app_name);
            String message = getResources().getString(R.string.default_notification_message_body);
            LocalDateTime dateTime = null;
            int id = -1;
            int type = 0;
            NotificationData notification_data = null;
            long note_id = -1;
            
            if (extras != null) {
                notification_data = (NotificationData)NotificationDataSerializer.deserialize(extras.getByteArray("notification_data"), NotificationData.CREATOR);
                title = notification_data.getTitle();
                message = notification_data.getMessage();
                dateTime = notification_data.getDateTime();
                id = notification_data.getId();
                type = notification_data.getType();
                note_id = notification_data.getNoteId();
            }
            
            logger.trace("notification(): id=" + id + ", type=" + type + ", title=" + title + ", message=" + message + ", date=" + dateTime + " note_id=" + note_id);
            
            // Check whether the pill was already taken for this date
            if (dateTime != null && type == 0
                    && ContraceptionManager.getContraceptionFor(getApplicationContext()).getTakeState(dateTime) == 1) {
                logger.warn("notification(): Contraception already taken for date " + dateTime + ", recalculate alarm...");
                NotificationHelper.recalculateAlarmDefault(getApplicationContext());
                return;
            }
            
            try {
                // From KitKat on, the service schedules the next repeat itself. With a repeat
                // interval of 300000 ms, for example, an alarm with the same id, type, texts and
                // date is registered for now plus five minutes. An interval of 0 or less schedules
                // nothing, and a failure here is logged while posting continues.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Check if we can register the next alarm instance
                    int notifyRepristinateInt = NotificationHelper.getNotificationRepeatInterval(this, type, App_Preferences);
                    if (notifyRepristinateInt > 0) {
                        logger.info("KITKAT or newer Android version detected: register next reminder!");
                        LocalDateTime u = LocalDateTime.now();
                        u = u.plusMillis(notifyRepristinateInt);
                        
                        NotificationHelper.registerAlarm(
                                this,                                   // Context
                                id,                                     // Alarm id
                                type,                                   // Alarm type
                                u,                                      // Alarm date and time
                                NotificationHelper.createAlarmIntent(   // Intent for the alarm
                                        this,
                                        id,
                                        type,
                                        title,
                                        message,
                                        dateTime),
                                App_Preferences                  // Preferences
                                );
                    } else {
                        logger.info("KITKAT or newer Android version detected: Notification repeating is deactivated don't register next reminder!");
                    }
                }
            } catch (Exception e) {
                logger.error("notification(): KITKAT or newer - register next reminder: ERROR: ", e);
            }
            
            // parseInt throws on a non-numeric stored value, which ends the method in the outer
            // catch with nothing shown.
            int notifyType = Integer.parseInt(App_Preferences.getString("lp_notification_type", "0"));
            
            // Only type-0 reminders are recorded as executed; a failure is logged and display
            // continues.
            if (type == 0) {
                // Save notification as executed
                try {
                    BackgroundWorkHelper.setNotificationExecuted(getApplicationContext(), notification_data.getDateTime());
                } catch (Exception e) {
                    logger.error("notification(): DB Error: ", e);
                }
            }
            
            // Gets an instance of the NotificationManager service
            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            
            switch (notifyType) {
                // The reminder's id is used as the notification id, so a later reminder with the
                // same id replaces the earlier one.
                case NOTIFY_TYPE_STATUSBAR:
                    logger.debug("notification(): Notify with Statusbar");
                    // Builds the notification and issues it.
                    notificationManager.notify(id,
                            NotificationHelper.buildNotification(
                                    this,
                                    App_Preferences,
                                    notification_data,
                                    false,
                                    true));
                    break;
                // The popup activity is started from this service. FLAG_ACTIVITY_CLEAR_TOP brings
                // an existing instance to the top instead of stacking another, and the lock screen
                // is then disabled, with any failure only logged.
                case NOTIFY_TYPE_POPUP:
                    logger.debug("notification(): Notify with Popup");
                    Intent intentNotify = NotificationHelper.createNotificationIntent(this, notification_data);
                    intentNotify.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentNotify);
                    
                    try {
                        NotificationHelper.disableLockscreen(getApplicationContext());
                    } catch (Exception e) {
                        logger.error("LockScreen error on disable: ", e);
                    }
                    
                    break;
                // Any other value logs an error and shows nothing, though the screen may still be
                // woken below.
                default:
                    logger.error("notification(): Unknown Notification type: " + notifyType);
            }
            
            // Turn on screen if necessary
            if (App_Preferences.getBoolean("cb_notification_turn_screen_on", true)) {
                
                logger.debug("Turn Screen on setting is active...");
    
                PowerManager powerManager = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
                
                // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on at once, and
                // ON_AFTER_RELEASE keeps it on briefly after release. The 10000 ms timeout
                // releases the lock by itself after ten seconds, so no release call is needed. The
                // preference defaults to on.
                PowerManager.WakeLock wake_lock = powerManager.newWakeLock(
                        PowerManager.FULL_WAKE_LOCK |
                        PowerManager.ON_AFTER_RELEASE |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP,
                        logTag);
                
                // Acquire wake lock
                wake_lock.acquire(10000L);
            }
        } catch (Exception e) {
            logger.error("notification(): Error: ", e);
        }
    }
}
