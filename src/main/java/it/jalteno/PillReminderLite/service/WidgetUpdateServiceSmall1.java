/*
 * Started service that redraws every placed copy of the small home screen widget for today, then
 * schedules its own next run just after midnight. onStart looks up the widget ids. When there are
 * any, it builds one RemoteViews whose tap opens the main launcher activity. It picks an icon and
 * a day counter from today's day type, and strikes the counter through when today's pill is
 * recorded as taken. It then pushes the views to every copy and sets an alarm that broadcasts the
 * update action again. It stops itself at the end whether or not a widget exists.
 */
package it.jalteno.PillReminderLite.service;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import it.jalteno.PillReminderLite.PillReminderMain;
import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.contraception.IContraception;
import it.jalteno.PillReminderLite.util.ContraceptionManager;
import it.jalteno.PillReminderLite.util.PillReminderDb;
import it.jalteno.PillReminderLite.util.ThemeManager;
import it.jalteno.PillReminderLite.widget.AppWidgetProviderSmall1;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormatter;
import org.apache.log4j.Logger;

/**
 * Service that manage and renders the small widget.
 * This service is also scheduled shortly after midnight to refresh the widget for the new day.
 * 
 */
public class WidgetUpdateServiceSmall1 extends Service {

    /**
     * The LogCat tag.
     */
    private static final String TAG = "WUSSmall1";

    /**
     * The service logger.
     */
    private static final Logger logger = Logger.getLogger(TAG);

    /*
     * (non-Javadoc)
     * @see android.app.Service#onBind(android.content.Intent)
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service is only ever started.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Service#onStart(android.content.Intent, int)
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onStart(Intent intent, int startId) {
        logger.debug("onStart(): Starting update service for widget");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        ComponentName thisWidget = new ComponentName(getApplicationContext(), AppWidgetProviderSmall1.class);
        int[] appIds = appWidgetManager.getAppWidgetIds(thisWidget);
        // With no widget placed, nothing is rendered and no next-day alarm is set, so the daily
        // refresh chain ends until something starts the service again.
        if (appIds.length > 0) {

            /* Build the widget update for today */
            RemoteViews updateViews = new RemoteViews(getPackageName(), R.layout.pillreminder_appwidget_small1);

            /* Bind the click intent to widget */
            Intent clickIntent = new Intent(this, PillReminderMain.class);
            clickIntent.setAction(Intent.ACTION_MAIN);
            clickIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every run
            // instead of creating new ones.
            updateViews.setOnClickPendingIntent(R.id.b_pillreminder_widget, PendingIntent.getActivity(this, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            /* Get contraception info about today */
            ContraceptionManager.initialize(getApplicationContext());
            IContraception contraception = ContraceptionManager.getContraception();
            LocalDateTime today = new LocalDateTime();
            // The day type picks the branch below: 0, 3 and 4 share one rendering, and 1 and 5
            // share another. Any value not listed leaves the icon and text from the layout.
            int todayStatus = contraception.getDayType(today);
            
            /* Check theme manager */
            if (!ThemeManager.isInitialized()) {
                ThemeManager.initialize(getApplicationContext());
            }

            /* Set today */
            if (todayStatus == 0 || todayStatus == 4 || todayStatus == 3) {
                /* Normal pill */
                updateViews.setImageViewBitmap(R.id.b_pillreminder_widget, ThemeManager.getBitmap("appwidget_pill_small1"));
                // The counter shows the day within the active phase. For example, day 5 with 21
                // active days gives 5/21.
                updateViews.setTextViewText(R.id.b_pillreminder_widget_txt, String.valueOf(contraception.getDayNumber(today)) + "/" + String.valueOf(contraception.getActiveDays()));
            }
            else if (todayStatus == 1 || todayStatus == 5) {
                /* Pause */
                updateViews.setImageViewBitmap(R.id.b_pillreminder_widget, ThemeManager.getBitmap("appwidget_pause_small1"));
                // Pause days are counted from the end of the active phase. For example, day 24
                // with 21 active days and 7 pause days gives 3/7.
                updateViews.setTextViewText(R.id.b_pillreminder_widget_txt, String.valueOf(contraception.getDayNumber(today) - contraception.getActiveDays()) + "/" + String.valueOf(contraception.getPauseDays()));
            }
            else if (todayStatus == 2) {
                /* Placebos */
                updateViews.setImageViewBitmap(R.id.b_pillreminder_widget, ThemeManager.getBitmap("appwidget_placebo_small1"));
                updateViews.setTextViewText(R.id.b_pillreminder_widget_txt, String.valueOf(contraception.getDayNumber(today) - contraception.getActiveDays()) + "/" + String.valueOf(contraception.getPauseDays()));
            }
            else if (todayStatus == -1) {
                /* Not started */
                updateViews.setImageViewBitmap(R.id.b_pillreminder_widget, ThemeManager.getBitmap("appwidget_pill_small1"));
                updateViews.setTextViewText(R.id.b_pillreminder_widget_txt, "-");
            }

            /* If today is completed */
            if (PillReminderDb.isTaken(this, ContraceptionManager.getContraceptionFor(this).addAlarmtimeToDateTime(today))) {
                // setPaintFlags replaces the whole flag set, so anti-aliasing has to be passed
                // along with strike-through. The else branch passes anti-aliasing alone.
                updateViews.setInt(R.id.b_pillreminder_widget_txt, "setPaintFlags", Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }
            else {
                updateViews.setInt(R.id.b_pillreminder_widget_txt, "setPaintFlags", Paint.ANTI_ALIAS_FLAG);
            }

            /* Force refresh */
            appWidgetManager.updateAppWidget(thisWidget, updateViews);

            /* Register update for the next day */
            LocalDateTime nextUpdate = today.plusDays(1).withTime(0, 0, 1, 0);
            // The formatting is only for the log. If it fails, the error is logged and scheduling
            // continues.
            try {
                DateTimeFormatter dtf = org.joda.time.format.DateTimeFormat.forPattern("dd-MM-yyyy HH:mm:ss");
                logger.debug("updateWidget(): register next refresh on " + dtf.print(nextUpdate));
            }
            catch(Exception e) {
                logger.error("updateWidget(): register next refresh on - time parse error: ", e);
            }
            // The next run is one second after the coming midnight; a render at 22:15 schedules
            // 00:00:01 of the next day. The broadcast uses request code 0 and FLAG_UPDATE_CURRENT,
            // so each run gets the same PendingIntent. Setting it again replaces the earlier alarm
            // instead of adding a second one.
            PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent("PILLREMINDER_WIDGET_SMALL1_UPDATE"), PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            // Before KitKat, set was already exact; from KitKat on, set may be deferred, so
            // setExact keeps the refresh at midnight. RTC does not wake the device, so the alarm
            // fires when the device is next awake.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                alarmManager.set(AlarmManager.RTC, nextUpdate.toDate().getTime(), pi);
            }
            else {
                alarmManager.setExact(AlarmManager.RTC, nextUpdate.toDate().getTime(), pi);
            }
            AppWidgetProviderSmall1.setAlarm(alarmManager, pi);
        }
        else {
            logger.trace("No widget to refresh.");
        }

        /* Stop service */
        stopSelf();
    }
}
