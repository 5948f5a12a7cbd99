/*
 * Shows the broadcast's "message" string extra as a long toast. A null intent or a missing message
 * shows nothing, and any error while building or showing the toast is only logged.
 */
package it.jalteno.PillReminderLite.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import org.apache.log4j.Logger;

public class NotificationDisplayReceiver extends BroadcastReceiver {

	private static final String logTag = "NotificationDisplayR";
	private static final Logger logger = Logger.getLogger(logTag);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            try {
                String message = intent.getStringExtra("message");
                // An empty string still produces a toast; only null is filtered out.
                if (message != null) {
                    Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
                    toast.show();
                }
            } catch (Exception e) {
                logger.error("onReceive(): Error: ", e);
            }
        }
    }
}
