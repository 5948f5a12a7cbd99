package it.jalteno.PillReminderLite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import it.jalteno.PillReminderLite.service.BackgroundWorkService;

import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

/** Shared steps of SettingsTest, ChangeContraceptionTest and AboutSupportTest. */
final class SettingsFixture {

    /** A 21-7 pill started 3 days ago with reminders on at 20:00, as after the setup wizard. */
    static void setUp() {
        HostFixture.pill("21-7-n", 3, true);
        // A finger, not a keyboard, works the dialogs: no view holds focus before it is touched.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /** The main screen's drawer item Settings, and the activity it starts. */
    static SettingsActivity fromDrawer() {
        PillReminderMain main = Robolectric.buildActivity(PillReminderMain.class).setup().get();
        idle();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.drawer_section2_settings, 0);
        return started(main, SettingsActivity.class);
    }

    static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static PreferenceFragment page(SettingsActivity s) {
        return (PreferenceFragment) s.getFragmentManager().findFragmentById(R.id.content_wrapper);
    }

    /** Taps the row of the preference with this key on the page shown. */
    static void click(SettingsActivity s, String key) {
        ListView list = (ListView) page(s).getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof Preference && key.equals(((Preference) row).getKey())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    /** Runs the background work the app sent, as the system runs a started IntentService. */
    static void runServices(Context app) {
        Intent intent;
        while ((intent = shadowOf((Application) app).getNextStartedService()) != null) {
            if (BackgroundWorkService.class.getName().equals(intent.getComponent().getClassName())) {
                BackgroundWorkService service = Robolectric.buildService(BackgroundWorkService.class, intent).create().startCommand(0, 1).get();
                shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
            }
            idle();
        }
    }

    /** Trigger time of the only alarm the app has registered, null for none, -1 for more. */
    static Long alarm(Context app) {
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        return alarms.isEmpty() ? null : alarms.size() == 1 ? alarms.get(0).triggerAtTime : -1L;
    }

    /** Column values of the rows the query gives, one "a|b|..." string per row. */
    static List<String> rows(Context app, Uri uri, String[] columns, String order) {
        List<String> rows = new ArrayList<String>();
        Cursor c = app.getContentResolver().query(uri, columns, null, null, order);
        while (c.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < columns.length; i++) {
                row.append(i == 0 ? "" : "|").append(c.getString(i));
            }
            rows.add(row.toString());
        }
        c.close();
        return rows;
    }

    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
