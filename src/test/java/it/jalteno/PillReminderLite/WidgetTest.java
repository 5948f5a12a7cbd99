package it.jalteno.PillReminderLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import it.jalteno.PillReminderLite.service.WidgetUpdateServiceSmall1;
import it.jalteno.PillReminderLite.util.PillReminderDb;
import it.jalteno.PillReminderLite.util.ThemeManager;
import it.jalteno.PillReminderLite.widget.AppWidgetProviderSmall1;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Job 16: the home-screen widget, driven as the launcher and the widget service drive it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WidgetTest.WidgetHost.class)
public class WidgetTest {

    /** The system's widget service: an update for a provider reaches each widget bound to it. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private final Context app = HostFixture.app();
    private final ComponentName provider = new ComponentName(app, AppWidgetProviderSmall1.class);
    private final AppWidgetManager widgets = AppWidgetManager.getInstance(app);

    @After
    public void tearDown() {
        HostFixture.systemClock();
    }

    @Test
    public void updateBroadcastShowsTodaySchedulesMidnightAndOpensApp() throws Exception {
        HostFixture.pill("21-7-n", 4, false);
        int id = bindWidget();
        View view = update(id);
        assertEquals("5/21", text(view).getText().toString());
        assertEquals(0, text(view).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertTrue(icon(view).sameAs(ThemeManager.getBitmap2("appwidget_pill_small1")));

        ShadowAlarmManager.ScheduledAlarm refresh = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(LocalDate.now().plusDays(1).toLocalDateTime(new LocalTime(0, 0, 1)).toDate().getTime(), refresh.triggerAtTime);
        Intent refreshIntent = shadowOf(refresh.operation).getSavedIntent();
        assertEquals(AppWidgetProviderSmall1.UPDATE_ACTION, refreshIntent.getAction());

        view.findViewById(R.id.b_pillreminder_widget).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PillReminderMain.class.getName(), shadowOf(HostFixture.app()).getNextStartedActivity().getComponent().getClassName());

        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(provider));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void dayTypeIconsCountsAndDoneStrike() throws Exception {
        HostFixture.pill("21-7-n", 23, false);
        int id = bindWidget();
        View view = update(id);
        assertEquals("3/7", text(view).getText().toString());
        assertTrue(icon(view).sameAs(ThemeManager.getBitmap2("appwidget_pause_small1")));
        assertFalse(icon(view).sameAs(ThemeManager.getBitmap2("appwidget_pill_small1")));

        HostFixture.pill("21-7-p", 23, false);
        view = update(id);
        assertEquals("3/7", text(view).getText().toString());
        assertTrue(icon(view).sameAs(ThemeManager.getBitmap2("appwidget_placebo_small1")));

        HostFixture.pill("21-7-n", -2, false);
        view = update(id);
        assertEquals("-", text(view).getText().toString());
        assertTrue(icon(view).sameAs(ThemeManager.getBitmap2("appwidget_pill_small1")));

        HostFixture.pill("21-7-n", 0, false);
        assertEquals(0, text(update(id)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        LocalDateTime now = LocalDateTime.now();
        PillReminderDb.setContraceptionTaken3(app, now, now);
        view = update(id);
        assertEquals("1/21", text(view).getText().toString());
        assertTrue((text(view).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    /** Binds a widget id to the provider as the launcher does, with the provider info the manifest names. */
    private int bindWidget() throws Exception {
        ActivityInfo receiver = app.getPackageManager().getReceiverInfo(provider, PackageManager.GET_META_DATA);
        XmlResourceParser xml = receiver.loadXmlMetaData(app.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        while (xml.next() != XmlResourceParser.START_TAG) {
        }
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = provider;
        info.initialLayout = xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
        assertEquals(R.layout.pillreminder_appwidget_small1, info.initialLayout);
        shadowOf(widgets).addBoundWidget(1, info);
        return 1;
    }

    /** Sends the update broadcast the system sends, then runs the service the provider starts. */
    private View update(int id) {
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(HostFixture.app()).getNextStartedService();
        assertEquals(WidgetUpdateServiceSmall1.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(WidgetUpdateServiceSmall1.class, service).create().startCommand(0, 1);
        return shadowOf(widgets).getViewFor(id);
    }

    private static TextView text(View view) {
        return view.findViewById(R.id.b_pillreminder_widget_txt);
    }

    private static Bitmap icon(View view) {
        return ((BitmapDrawable) ((ImageView) view.findViewById(R.id.b_pillreminder_widget)).getDrawable()).getBitmap();
    }
}
