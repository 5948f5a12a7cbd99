package it.jalteno.PillReminderLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.support.design.widget.NavigationView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void tearDown() {
        HostFixture.systemClock();
    }

    @Test
    public void explore() throws Exception {
        HostFixture.pill("21-7-n", 3, true);
        AlarmManager am = (AlarmManager) HostFixture.app().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) System.out.println("ALARM " + new java.util.Date(a.triggerAtTime));
        PillReminderMain main = Robolectric.buildActivity(PillReminderMain.class).setup().get();
        idle();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.drawer_section2_settings, 0);
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        System.out.println("STARTED " + intent);
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();
        System.out.println("TITLE " + s.getSupportActionBar().getTitle());
        PreferenceFragment f = (PreferenceFragment) s.getFragmentManager().findFragmentById(R.id.content_wrapper);
        System.out.println("FRAG " + f);
        ListView lv = (ListView) f.getView().findViewById(android.R.id.list);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) System.out.println("ROW " + i + " " + lv.getAdapter().getItem(i));
    }

    static void idle() {

        shadowOf(Looper.getMainLooper()).idle();
    }
}
