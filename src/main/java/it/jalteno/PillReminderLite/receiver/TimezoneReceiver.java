/*
 * On each broadcast it receives, resets Joda-Time's default zone to the JVM's current default.
 * Then, only when the intent carries extras, it starts TimezoneNotificationService with those
 * extras while the receiver's wake lock keeps the device awake.
 */
package it.jalteno.PillReminderLite.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import it.jalteno.PillReminderLite.service.TimezoneNotificationService;

import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.apache.log4j.Logger;

public class TimezoneReceiver extends WakefulBroadcastReceiver {
	private static final String logTag = "TimezoneReceiver";
	private static final Logger logger = Logger.getLogger(logTag);

    @Override
    public void onReceive(Context context, Intent intent) {
        logger.info("TimezoneReceiver was fired - Timezone changed!");
        
        try {
            // Adopt the new system time zone as default
            DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getDefault()));
            
            if (intent != null) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // Launch timezone notification service
                    Intent timezoneService = new Intent(context, TimezoneNotificationService.class);
                    timezoneService.putExtras(extras);
                    logger.debug("onReceive(): Launching timezone notification service...");
                    // Start the service, keeping the device awake while it is launching.
                    startWakefulService(context, timezoneService);
                }
            }
        } catch (Exception e) {
            logger.error("onReceive(): Error: ", e);
        }
    }
}
