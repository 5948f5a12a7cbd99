/*
 * Drives the small home-screen widget under Robolectric: bindWidget registers widget 1 from the
 * manifest's provider XML, update sends the system's update broadcast for it, and the helpers read
 * text, strike-through and icon from the view rendered from the pushed RemoteViews. WidgetHost
 * routes provider-wide updates to each bound id so getViewFor(1) sees them, and native graphics
 * gives shows() real pixels to compare.
 */
package it.jalteno.PillReminderLite;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import it.jalteno.PillReminderLite.service.WidgetUpdateServiceSmall1;
import it.jalteno.PillReminderLite.util.PillReminderDb;
import it.jalteno.PillReminderLite.util.ThemeManager;
import it.jalteno.PillReminderLite.widget.AppWidgetProviderSmall1;

import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widget, driven as the launcher and the system's widget service drive it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WidgetTest.WidgetHost.class)
public class WidgetTest extends HostFixture {

    /** The system's widget service: an update for a provider reaches each widget bound to it. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        /**
         * Replaces the provider-wide overload; the widget ids are the ones addBoundWidget
         * registered, which here is only id 1.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private final Context app = app();
    /**
     * Names the same receiver the manifest declares, so bindWidget can read its meta-data and the
     * broadcasts below reach it.
     */
    private final ComponentName provider = new ComponentName(app, AppWidgetProviderSmall1.class);
    private final AppWidgetManager widgets = AppWidgetManager.getInstance(app);

    @Test
    public void updateBroadcastShowsTodaySchedulesMidnightAndOpensApp() throws Exception {
        pill("21-7-n", 4, 20, false);
        bindWidget();
        View view = update();
        assertEquals("5/21", text(view).getText().toString());
        assertFalse(struck(view));
        assertTrue(shows(view, "appwidget_pill_small1"));

        // Exactly one alarm, one second after the coming midnight, so the widget is refreshed when
        // the day changes.
        assertEquals(asList(today.plusDays(1).toLocalDateTime(new LocalTime(0, 0, 1))), alarms());
        PendingIntent refresh = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().operation;
        // Firing that alarm's saved intent must start the update service again.
        assertEquals(WidgetUpdateServiceSmall1.class, broadcast(shadowOf(refresh).getSavedIntent()).get(0).getClass());

        // The click handler the RemoteViews set on the icon must launch PillReminderMain.
        view.findViewById(R.id.b_pillreminder_widget).performClick();
        idle();
        assertEquals(PillReminderMain.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // Disabling the provider must cancel the midnight alarm, leaving none scheduled.
        broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(provider));
        assertNull(alarm());
    }

    @Test
    public void dayTypeIconsCountsAndDoneStrike() throws Exception {
        // The expected counts follow the second argument of pill: -2 gives a dash, 0 gives 1/21, 4
        // gives 5/21 and 23 gives 3/7.
        pill("21-7-n", -2, 20, false);
        bindWidget();
        View view = update();
        assertEquals("-", text(view).getText().toString());
        assertTrue(shows(view, "appwidget_pill_small1"));

        pill("21-7-n", 23, 20, false);
        view = update();
        assertEquals("3/7", text(view).getText().toString());
        assertTrue(shows(view, "appwidget_pause_small1"));
        assertFalse(shows(view, "appwidget_pill_small1"));

        // With "21-7-p" the same day shows the placebo icon rather than the pause one.
        pill("21-7-p", 23, 20, false);
        view = update();
        assertEquals("3/7", text(view).getText().toString());
        assertTrue(shows(view, "appwidget_placebo_small1"));

        pill("21-7-n", 0, 20, false);
        assertFalse(struck(update()));
        // Recording an intake for now is what turns on the strike-through; the count stays 1/21.
        PillReminderDb.setContraceptionTaken(app, LocalDateTime.now(), LocalDateTime.now());
        view = update();
        assertEquals("1/21", text(view).getText().toString());
        assertTrue(struck(view));
    }

    /** Binds widget id 1 to the provider as the launcher does, with the provider info the manifest names. */
    private void bindWidget() throws Exception {
        XmlResourceParser xml = app.getPackageManager().getReceiverInfo(provider, PackageManager.GET_META_DATA)
                .loadXmlMetaData(app.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        // Skips START_DOCUMENT to the root element, since attributes can only be read at a start
        // tag.
        while (xml.next() != XmlResourceParser.START_TAG) {
        }
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = provider;
        info.initialLayout = xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
        assertEquals(R.layout.pillreminder_appwidget_small1, info.initialLayout);
        // Id 1 must match the EXTRA_APPWIDGET_IDS that update sends.
        shadowOf(widgets).addBoundWidget(1, info);
    }

    /** Sends the update broadcast the system sends, then runs the service the provider starts. */
    private View update() throws Exception {
        // The first object broadcast returns must be a WidgetUpdateServiceSmall1.
        assertEquals(WidgetUpdateServiceSmall1.class, broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {1})).get(0).getClass());
        return shadowOf(widgets).getViewFor(1);
    }

    private static TextView text(View view) {
        return view.findViewById(R.id.b_pillreminder_widget_txt);
    }

    private static boolean struck(View view) {
        // Strike-through is one bit among the paint flags, so it is tested by mask, not by
        // equality.
        return (text(view).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
    }

    private static boolean shows(View view, String icon) {
        ImageView button = view.findViewById(R.id.b_pillreminder_widget);
        // Compares pixels with the named theme bitmap; a drawable that is not a BitmapDrawable
        // throws ClassCastException.
        return ((BitmapDrawable) button.getDrawable()).getBitmap().sameAs(ThemeManager.getBitmap(icon));
    }
}
