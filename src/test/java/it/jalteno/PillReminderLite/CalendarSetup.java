package it.jalteno.PillReminderLite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;

import it.jalteno.PillReminderLite.util.ContraceptionManager;
import it.jalteno.PillReminderLite.util.NotificationHelper;
import it.jalteno.PillReminderLite.util.PillReminderDb;
import it.jalteno.PillReminderLite.util.ThemeManager;
import it.jalteno.PillReminderLite.view.CalendarView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import org.joda.time.DateTimeUtils;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Shared setup of the calendar, day screen, notes and log tests (jobs 6-9). */
final class CalendarSetup {

    static final LocalDate TODAY = LocalDate.now();

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A fresh process whose pill of the given type started daysAgo days ago with the reminder at
     * 20:00, written as SetupActivity's Finish writes it; Joda's clock stands at today noon.
     */
    static SharedPreferences setUp(String type, int daysAgo) {
        ReflectionHelpers.setStaticField(ContraceptionManager.class, "initialized", false);
        ReflectionHelpers.setStaticField(ThemeManager.class, "initialized", false);
        DateTimeUtils.setCurrentMillisFixed(TODAY.toLocalDateTime(new LocalTime(12, 0)).toDate().getTime());
        SharedPreferences prefs = SettingsActivity.getAppPreferences(app());
        LocalDate start = TODAY.minusDays(daysAgo);
        prefs.edit().putString("arr_methods", "0").putString("arr_pilltypes", type)
                .putString("pillstartdate", start.getDayOfMonth() + "-" + start.getMonthOfYear() + "-" + start.getYear())
                .putString("lp_view_settings_firstday", "1").putBoolean("firstrun", false)
                .putBoolean("cb_notification_enable", true).commit();
        NotificationHelper.saveAlarmTime(prefs, new LocalTime(20, 0));
        PillReminderDb.updateAll(app(), false);
        ContraceptionManager.initializeAndReload(app());
        NotificationHelper.recalculateContraceptionAlarm2(app(), true, true);
        idle();
        return prefs;
    }

    static PillReminderMain openDrawerItem(int id) {
        PillReminderMain main = Robolectric.buildActivity(PillReminderMain.class).setup().get();
        idle();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(id, 0);
        idle();
        return main;
    }

    /** The month page the calendar shows. */
    static CalendarView shownMonth(FragmentActivity main) {
        Fragment calendar = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        Fragment page = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(calendar, "pagerAdapter"), "getCurrentFragment");
        return (CalendarView) page.getView();
    }

    /** The cell of day in the shown month's grid. */
    static int cell(CalendarView view, LocalDate day) {
        return Days.daysBetween(view.getCalendarStartdate().toLocalDate(), day).getDays();
    }

    /** A finger taps the day's cell. */
    static void tap(CalendarView view, LocalDate day) {
        int cell = cell(view, day);
        int w = ReflectionHelpers.getField(view, "cellWidth");
        int h = ReflectionHelpers.getField(view, "cellHeight");
        int top = ReflectionHelpers.getField(view, "headerHeight");
        float x = 2 + (cell % 7) * w + w / 2f, y = top + 2 + (cell / 7) * h + h / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The day screen for day, as the calendar starts it. */
    static CalendarDayActivity openDay(LocalDate day) {
        Intent intent = new Intent(app(), CalendarDayActivity.class).putExtra("mContraceptionDay", day.toDate());
        CalendarDayActivity screen = Robolectric.buildActivity(CalendarDayActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    /** The day's own dialog, by the tag its fragment shows it with. */
    static android.support.v4.app.DialogFragment dialog(FragmentActivity activity, String tag) {
        return (android.support.v4.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The ids of the day screen's menu items that are shown. */
    static java.util.Set<Integer> shownItems(Activity activity) {
        activity.invalidateOptionsMenu();
        idle();
        android.view.Menu menu = ((Toolbar) activity.findViewById(R.id.actionBar)).getMenu();
        java.util.Set<Integer> ids = new java.util.TreeSet<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                ids.add(menu.getItem(i).getItemId());
            }
        }
        return ids;
    }

    static MenuItem menu(Activity activity, int id) {
        activity.invalidateOptionsMenu();
        idle();
        return ((Toolbar) activity.findViewById(R.id.actionBar)).getMenu().findItem(id);
    }

    /** Starts the activity the given one asked for, as the system does. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        T next = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return next;
    }

    /** Runs the main looper (with its delayed posts), the loaders' and tasks' threads, and the services the app started. */
    static void idle() {
        ThreadPoolExecutor loaders = pool("android.support.v4.content.ModernAsyncTask");
        ThreadPoolExecutor tasks = pool("android.os.AsyncTask");
        long T0 = System.nanoTime();
        for (int round = 0; round < 100; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent service = shadowOf(app()).getNextStartedService();
            if (service != null) {
                try {
                    Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                    Robolectric.buildService(type, service).create().startCommand(0, round + 1);
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper()) {
                    shadowOf(looper).idle();
                }
            }
            boolean quiet = await(loaders) & await(tasks);
            if (service == null && quiet && shadowOf(Looper.getMainLooper()).isIdle()) {
                System.out.println("idle " + round + " " + (System.nanoTime() - T0) / 1000000);
                return;
            }
        }
    }

    /** Waits for the worker threads of pool to finish what they were given; true when nothing had to run. */
    private static boolean await(ThreadPoolExecutor pool) {
        boolean quiet = true;
        for (int wait = 0; wait < 10000 && (pool.getActiveCount() > 0 || pool.getCompletedTaskCount() < pool.getTaskCount()); wait++) {
            quiet = false;
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return quiet;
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
        android.view.View view = activity.getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        view.draw(new android.graphics.Canvas(bitmap));
        new java.io.File("/work/dev/jb/screens").mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("/work/dev/jb/screens/" + name + ".png")) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        org.apache.log4j.Logger.getRootLogger().addAppender(new org.apache.log4j.ConsoleAppender(new org.apache.log4j.PatternLayout("LOG %p %c %m%n")));
    }
}
