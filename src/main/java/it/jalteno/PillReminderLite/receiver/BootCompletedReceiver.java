/*
 * On each broadcast it receives, starts RegisterAlarmsService while the device is kept awake. It
 * uses the wake lock that WakefulBroadcastReceiver holds until that service completes the wakeful
 * intent. Extras of the incoming intent, when present, are copied onto the service intent.
 */
package it.jalteno.PillReminderLite.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import it.jalteno.PillReminderLite.service.RegisterAlarmsService;

import org.apache.log4j.Logger;

public class BootCompletedReceiver extends WakefulBroadcastReceiver {
	private static final String logTag = "PillReminderBootup";
	private static final Logger logger = Logger.getLogger(logTag);

    @Override
    public void onReceive(Context context, Intent intent) {
        logger.info("BootCompletedReceiver was fired!");
        
        try {
            // Launch register alarms service
            Intent bootupService = new Intent(context, RegisterAlarmsService.class);
            if (intent != null) {
                Bundle extras = intent.getExtras();
                // Extras are copied only when both the intent and its bundle are non-null;
                // otherwise the service starts with an empty intent.
                if (extras != null) {
                    bootupService.putExtras(extras);
                }
            }
            logger.debug("onReceive(): Launching RegisterAlarms service...");
            // Start the service, keeping the device awake while it is launching.
            startWakefulService(context, bootupService);
        } catch (Exception e) {
            // Any failure, including a failed start, is only logged, so the broadcast never
            // throws.
            logger.error("onReceive(): Error: ", e);
        }
    }
}
