/*
 * Refreshes a home-screen widget by starting WidgetUpdateServiceSmall1 on each system update and
 * on any broadcast carrying UPDATE_ACTION. An alarm manager and pending intent handed in through
 * setAlarm are kept in static fields, so onDisabled can cancel that alarm when the last widget
 * instance is removed.
 */
package it.jalteno.PillReminderLite.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import it.jalteno.PillReminderLite.service.WidgetUpdateServiceSmall1;

import org.apache.log4j.Logger;

public class AppWidgetProviderSmall1 extends AppWidgetProvider {
    private static final String TAG = "WidgetSmall1";
    private static final Logger logger = Logger.getLogger(TAG);

    /**
     * A broadcast with exactly this action triggers the same refresh that onUpdate does.
     */
    public static final String UPDATE_ACTION = "PILLREMINDER_WIDGET_SMALL1_UPDATE";

    /**
     * Static, so the values outlive the receiver object, which the framework may recreate per
     * broadcast; null until setAlarm runs.
     */
    private static AlarmManager alarmManager;
    private static PendingIntent pendingIntent;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The widget ids are not passed on; the service gets a plain intent.
        updateWidget(context);
    }

    public static void updateWidget(Context context) {
        logger.debug("updateWidget(): Updating Widget!");
        Intent serviceIntent = new Intent(context, WidgetUpdateServiceSmall1.class);
        context.startService(serviceIntent);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling super first keeps the standard widget broadcasts routed to onUpdate and
        // onDisabled.
        super.onReceive(context, intent);
        logger.debug("onReceive():");
        if (UPDATE_ACTION.equals(intent.getAction())) {
            logger.debug("onReceive(): " + intent.getAction());
            updateWidget(context);
        }
    }

    public static void setAlarm(AlarmManager alarmManager, PendingIntent pendingIntent) {
        AppWidgetProviderSmall1.alarmManager = alarmManager;
        AppWidgetProviderSmall1.pendingIntent = pendingIntent;
    }

    @Override
    public void onDisabled(Context context) {
        logger.debug("onDisabled():");
        // Skips the cancel if setAlarm was never called, and swallows any exception so disabling
        // still completes.
        if (alarmManager != null) {
            try {
                alarmManager.cancel(pendingIntent);
            } catch (Exception ignore) {
            }
        }
    }
}
