/*
 * Background service that reacts to a time zone change. It stores the new zone in the app
 * preferences, reloads and suspends the contraception state, then refreshes the home screen
 * widgets. onHandleIntent calls handleTimezoneChange, which catches and logs its own errors. A
 * finally block then calls TimezoneReceiver.completeWakefulIntent, so the receiver's wakeful start
 * is closed even on failure. Redelivery is turned on, so an intent cut off by process death is
 * handled again.
 */
package it.jalteno.PillReminderLite.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import it.jalteno.PillReminderLite.SettingsActivity;
import it.jalteno.PillReminderLite.receiver.TimezoneReceiver;
import it.jalteno.PillReminderLite.util.ContraceptionManager;
import it.jalteno.PillReminderLite.util.ReminderUtils;

import org.apache.log4j.Logger;

/**
 * Handle timezone change notification
 * 
 */
public class TimezoneNotificationService extends IntentService {

    /**
     * The LogCat tag.
     */
    private static final String TAG = "TimezoneNotificationS";

    /**
     * The service logger.
     */
    private static final Logger logger = Logger.getLogger(TAG);

    /**
     * Notification ID.
     */
    public static final int NOTIFICATION_ID = 3;

    /**
     * Create a service.
     */
    public TimezoneNotificationService() {
        super(TAG);
        logger.debug("TimezoneNotificationService(): invoked");
        this.setIntentRedelivery(true);
    }

    /*
     * (non-Javadoc)
     * @see android.app.IntentService#onStartCommand(android.content.Intent, int, int)
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.debug("onStartCommand():");
        super.onStartCommand(intent, flags, startId);
        // Returning redeliver mode overrides what super returned, so the system restarts the
        // service with the unfinished intent if the process is killed.
        return START_REDELIVER_INTENT;
    }

    /*
     * (non-Javadoc)
     * @see android.app.IntentService#onHandleIntent(android.content.Intent)
     */
    @Override
    protected final void onHandleIntent(Intent intent) {
        try {
            logger.debug("onHandleIntent(): invoked");
            handleTimezoneChange(intent);
        }
        catch (final Exception ex) {
            logger.error("onHandleIntent(): Error: ", ex);
        }
        finally {
            TimezoneReceiver.completeWakefulIntent(intent);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        logger.debug("onDestroy(): Destroying...");
        super.onDestroy();
    }
    
    /**
     * Handle the time zone changed message
     * 
     * @param intent The message
     */
    @SuppressLint("Wakelock")
    private void handleTimezoneChange(Intent intent) {
        try {
            /* Get preferences */
            SharedPreferences settings = SettingsActivity.getAppPreferences(this);
        
            /* Retrieve old time zone */
            String newTimezone = intent.getExtras().getString(Intent.EXTRA_TIMEZONE);
            // When no zone has been stored yet, the new zone doubles as the default, and the log
            // shows it as both the old and the new zone. A missing extras bundle throws on the
            // line above, and the catch below logs it.
            String oldTimeZone = settings.getString("timezone", newTimezone);
            // commit writes synchronously, so the stored zone is already current before the reload
            // that follows.
            settings.edit().putString("timezone", newTimezone).commit();
            logger.info("Time zone changed from " + oldTimeZone + " to " + newTimezone + "!");

            /* Reload the contraception instance */
            ContraceptionManager.initializeAndReload(this);
            // Reload runs before suspend. Both act on the static ContraceptionManager state, so
            // the widget refresh is kept after them.
            ContraceptionManager.suspend();

            /* Refresh widgets */
            ReminderUtils.updateWidgets((Context) this);
        }
        catch(final Exception ex) {
            logger.error("notification(): Error: ", ex);
        }
    }
}
