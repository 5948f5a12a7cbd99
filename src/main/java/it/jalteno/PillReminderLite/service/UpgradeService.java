/*
 * Background service run after an app upgrade. It brings the database and the stored settings up
 * to date, then registers the alarms again, always in that order. onHandleIntent calls doUpgrade,
 * logs any exception, and in finally calls UpgradeReceiver.completeWakefulIntent. Inside doUpgrade
 * the database step has its own try. A database failure is therefore logged and the settings
 * update and the alarm restore still run.
 */
package it.jalteno.PillReminderLite.service;

import android.app.IntentService;
import android.content.Intent;

import it.jalteno.PillReminderLite.database.ReminderDatabaseHelper;
import it.jalteno.PillReminderLite.receiver.UpgradeReceiver;
import it.jalteno.PillReminderLite.util.ReminderUtils;

import org.apache.log4j.Logger;

/**
 * Upgrade alarms
 * 
 */
public class UpgradeService extends IntentService {

    /**
     * The LogCat tag.
     */
    private static final String TAG = "UpgradeService";

    /**
     * The service logger.
     */
    private static final Logger logger = Logger.getLogger(TAG);
    
    /**
     * Create a service.
     */
    public UpgradeService() {
        super(TAG);
        logger.debug("UpgradeService(): invoked");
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
        // Returning redeliver mode overrides what super returned, so a killed process gets the
        // unfinished upgrade intent back.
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
            doUpgrade(intent);
        }
        catch (final Exception ex) {
            logger.error("onHandleIntent(): Error: ", ex);
        }
        finally {
            UpgradeReceiver.completeWakefulIntent(intent);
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
     * Do the upgrade of configuration and database after an app upgrade
     * 
     * @param intent The intent
     */
    private void doUpgrade(Intent intent) {

        try {

            /* If database not initialized, initialize it and close it */
            logger.debug("doUpgrade(): Check database upgrade..");
            ReminderDatabaseHelper dbHelper = new ReminderDatabaseHelper(this);
            try {
                // Opening the writable database lets the helper create or upgrade it before the
                // later steps run. Closing it at once releases the handle.
                dbHelper.getWritableDatabase().close();
            }
            catch(Exception e) {
                logger.error("doUpgrade(): Error on forced db upgrade ", e);
            }
               
            /* Check and update settings */
            logger.debug("doUpgrade(): Check settings upgrade..");
            ReminderUtils.updateIfNeeded(this);

            /* Restore alarms */
            boolean alarms = ReminderUtils.restoreAlarms(this);
            // The boolean from restoreAlarms is used only for this log line.
            logger.debug("doUpgrade(): Alarms restored: " + alarms);
        }
        catch(final Exception e) {
            logger.error("doUpgrade(): Error: ", e);
        }
    }
}
