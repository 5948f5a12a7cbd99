package it.jalteno.PillReminderLite.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import it.jalteno.PillReminderLite.service.NotificationService;
import it.jalteno.PillReminderLite.service.NotificationSoundService;

import org.apache.log4j.Logger;

/**
 * Receives the scheduled alarm broadcast and starts two services: one posts the notification, the
 * other plays the sound and vibration.
 */
public class AlarmReceiver extends WakefulBroadcastReceiver {
	private static final String logTag = "AlarmReceiver";
	private static final Logger logger = Logger.getLogger(logTag);

    @Override
    public void onReceive(Context context, Intent intent) {
        logger.info("AlarmReceiver was fired!");
        
        // Failures are only logged. If starting the notification service throws, the sound service
        // is not started either.
        try {
            // Launch notification service
            Intent notificationService = new Intent(context, NotificationService.class);
            // The alarm's extras carry the serialized notification data, so they are forwarded
            // whole. A null intent starts the service with no extras.
            if (intent != null) {
                notificationService.putExtras(intent);
            }
            logger.debug("onReceive(): Launching notification service...");
            // Start the service, keeping the device awake while it is launching.
            startWakefulService(context, notificationService);
            
            // Launch notification sound service
            Intent notificationSoundService = new Intent(context, NotificationSoundService.class);
            logger.debug("onReceive(): Launching notification sound service...");
            // The sound service takes its own wake lock here instead of using
            // startWakefulService. That service releases the lock in its own onDestroy.
            NotificationSoundService.launchWithWakeLock(context, notificationSoundService);
        } catch (Exception e) {
            logger.error("onReceive(): Error: ", e);
        }
    }
}
