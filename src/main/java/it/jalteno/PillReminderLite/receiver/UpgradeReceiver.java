/*
 * Starts UpgradeService, copying over any extras, when the broadcast's data string contains this
 * app's package name. The receiver's wake lock keeps the device awake while the service launches.
 * Broadcasts with no data string, or whose data names another package, are ignored.
 */
package it.jalteno.PillReminderLite.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import it.jalteno.PillReminderLite.service.UpgradeService;

import org.apache.log4j.Logger;

public class UpgradeReceiver extends WakefulBroadcastReceiver {
	private static final String logTag = "PillReminderUpgrade";
	private static final Logger logger = Logger.getLogger(logTag);

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = "";
        
        try {
            // If this lookup throws, packageName stays empty, and since every string contains the
            // empty string, any non-null data string then starts the service.
            packageName = context.getApplicationContext().getPackageName();
        } catch (Exception e) { }
        
        if (intent != null) {
            String dataString = intent.getDataString();
            // This is a containment test rather than equality, so a data string such as
            // "package:it.jalteno.PillReminderLite" matches because the package name appears
            // inside it.
            if (dataString != null && dataString.contains(packageName)) {
                logger.info("UpgradeReceiver was fired - Package upgraded...");
                
                try {
                    // Launch upgrade service
                    Intent upgradeService = new Intent(context, UpgradeService.class);
                    if (intent != null) {
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            upgradeService.putExtras(extras);
                        }
                    }
                    logger.debug("onReceive(): Launching Upgrade service...");
                    // Start the service, keeping the device awake while it is launching.
                    startWakefulService(context, upgradeService);
                } catch (Exception e) {
                    logger.error("onReceive(): Error: ", e);
                }
            }
        }
    }
}
