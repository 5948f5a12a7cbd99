package it.jalteno.PillReminderLite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;

import it.jalteno.PillReminderLite.util.ContraceptionManager;
import it.jalteno.PillReminderLite.util.NotificationHelper;
import it.jalteno.PillReminderLite.util.PillReminderDb;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared setup of the calendar, day screen, notes and log tests: the prefs the setup wizard writes. */
final class CalendarSetup {

    static final LocalTime ALARM = new LocalTime(9, 0);

    /** A 21-7 pill (method 0) started daysAgo days before today, as SetupActivity's Finish writes it. */
    static Context setUp(int daysAgo) {
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = SettingsActivity.getAppPreferences((ContextWrapper) ctx);
        LocalDate start = LocalDate.now().minusDays(daysAgo);
        prefs.edit().putString("arr_methods", "0").putString("arr_pilltypes", "21-7-n")
                .putString("pillstartdate", start.getDayOfMonth() + "-" + start.getMonthOfYear() + "-" + start.getYear())
                .putString("lp_view_settings_firstday", "1").putBoolean("firstrun", false)
                .putBoolean("cb_notification_enable", true).commit();
        NotificationHelper.saveAlarmTime(prefs, ALARM);
        PillReminderDb.updateAll(ctx, false);
        ContraceptionManager.initializeAndReload(ctx);
        return ctx;
    }

    static PillReminderMain openDrawerItem(int id) {
        PillReminderMain main = Robolectric.buildActivity(PillReminderMain.class).setup().get();
        idle();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(id, 0);
        idle();
        return main;
    }

    /** Runs the main looper until it and the loaders' and tasks' worker threads have nothing left. */
    static void idle() {
        ThreadPoolExecutor loaders = pool("android.support.v4.content.ModernAsyncTask");
        ThreadPoolExecutor tasks = pool("android.os.AsyncTask");
        for (int round = 0; round < 200; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done(loaders) && done(tasks) && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            Thread.yield();
        }
    }

    private static boolean done(ThreadPoolExecutor pool) {
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && pool.getCompletedTaskCount() == pool.getTaskCount();
    }

    private static ThreadPoolExecutor pool(String type) {
        try {
            Field field = Class.forName(type).getField("THREAD_POOL_EXECUTOR");
            field.setAccessible(true);
            return (ThreadPoolExecutor) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void save(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        new File("/work/dev/jb/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("/work/dev/jb/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
