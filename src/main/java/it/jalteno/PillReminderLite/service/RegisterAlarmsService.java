/*
 * Background service that reinitialises app state after boot and registers the reminder alarms
 * again, working on the IntentService worker thread. onHandleIntent passes the intent to doWork
 * and logs any exception instead of rethrowing it. Its finally block always calls
 * BootCompletedReceiver.completeWakefulIntent, so the receiver's wakeful start is closed out even
 * when the work fails. Intent redelivery is turned on, so an intent whose processing was cut off
 * by the process dying is delivered again.
 */
package it.jalteno.PillReminderLite.service;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;

import it.jalteno.PillReminderLite.receiver.BootCompletedReceiver;
import it.jalteno.PillReminderLite.util.ReminderUtils;

import org.apache.log4j.Logger;

/**
 * Register all app alarms on boot completed
 * 
 */
public class RegisterAlarmsService extends IntentService {

    /**
     * The LogCat tag.
     */
    private static final String TAG = "RegisterAlarmsService";

    /**
     * The service logger.
     */
    private static final Logger logger = Logger.getLogger(TAG);

    /**
     * Create a service.
     */
    public RegisterAlarmsService() {
        super(TAG);
        logger.debug("RegisterAlarmsService(): invoked");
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
        // The returned value replaces whatever super chose, so a killed service is restarted with
        // its unfinished intent.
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
            doWork(intent);
        }
        catch (final Exception ex) {
            logger.error("onHandleIntent(): Error: ", ex);
        }
        finally {
            // Placed in finally so it runs whether doWork succeeds or throws.
            BootCompletedReceiver.completeWakefulIntent(intent);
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
     * Initialize after boot and restore the alarms.
     * 
     * @param intent The intent
     */
    private void doWork(Intent intent) {
        try {
            // Application extends ContextWrapper, so this cast holds. A failure here is only
            // logged and does not stop the alarm restore below.
            ReminderUtils.initializeOnBoot((ContextWrapper)getApplicationContext());
        }
        catch(Exception e) {
            logger.error("doWork(): Bootup Error: ", e);
        }
        // Kept in its own try so alarms are still restored when boot initialisation fails.
        try {
            ReminderUtils.restoreAlarms(this);
        }
        catch(Exception e) {
            logger.error("doWork(): Error: ", e);
        }
    }
}
