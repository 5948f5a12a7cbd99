package it.jalteno.PillReminderLite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import it.jalteno.PillReminderLite.util.ContraceptionManager;
import it.jalteno.PillReminderLite.util.NotificationHelper;
import it.jalteno.PillReminderLite.util.PillReminderDb;
import it.jalteno.PillReminderLite.util.ThemeManager;
import it.jalteno.PillReminderLite.view.CalendarView;

import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.LockSupport;

import org.joda.time.DateTimeUtils;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Shared setup of the calendar, day screen, notes and log tests (jobs 6-9). */
final class CalendarSetup {

    static final LocalDate TODAY = new LocalDate(System.currentTimeMillis());

    /** The main screen openDrawerItem started last. */
    static ActivityController<PillReminderMain> mainScreen;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The day at the 20:00 reminder. */
    static LocalDateTime at20(LocalDate day) {
        return day.toLocalDateTime(new LocalTime(20, 0));
    }

    static void setUp(String type, int daysAgo) {
        setUp("0", type, daysAgo);
    }

    /**
     * A fresh process whose method (0 pill, 1 ring, 2 patch) of the given type started daysAgo days
     * ago, reminder at 20:00, written as SetupActivity's Finish writes it; Joda's clock at today noon.
     */
    static void setUp(String method, String type, int daysAgo) {
        ReflectionHelpers.setStaticField(ContraceptionManager.class, "initialized", false);
        ReflectionHelpers.setStaticField(ThemeManager.class, "initialized", false);
        DateTimeUtils.setCurrentMillisFixed(TODAY.toLocalDateTime(new LocalTime(12, 0)).toDate().getTime());
        LocalDate start = TODAY.minusDays(daysAgo);
        SettingsActivity.getAppPreferences(app()).edit().putString("arr_methods", method)
                .putString(new String[]{"arr_pilltypes", "arr_ringtypes", "arr_patchtypes"}[Integer.parseInt(method)], type)
                .putString("pillstartdate", start.getDayOfMonth() + "-" + start.getMonthOfYear() + "-" + start.getYear())
                .putString("lp_view_settings_firstday", "1").putBoolean("firstrun", false)
                .putBoolean("cb_notification_enable", true).commit();
        NotificationHelper.saveAlarmTime(SettingsActivity.getAppPreferences(app()), new LocalTime(20, 0));
        PillReminderDb.updateAll(app(), false);
        ContraceptionManager.initializeAndReload(app());
        NotificationHelper.recalculateContraceptionAlarm2(app(), true, true);
        idle();
    }

    static PillReminderMain openDrawerItem(int id) {
        mainScreen = Robolectric.buildActivity(PillReminderMain.class).setup();
        idle();
        ((NavigationView) mainScreen.get().findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(id, 0);
        idle();
        return mainScreen.get();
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
        int cell = cell(view, day), w = ReflectionHelpers.getField(view, "cellWidth"), h = ReflectionHelpers.getField(view, "cellHeight");
        float x = 2 + (cell % 7) * w + w / 2f, y = (int) ReflectionHelpers.getField(view, "headerHeight") + 2 + (cell / 7) * h + h / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The day screen for day, with the extra the calendar gives it. */
    static CalendarDayActivity openDay(LocalDate day) {
        Intent intent = new Intent(app(), CalendarDayActivity.class).putExtra("mContraceptionDay", day.toDate());
        CalendarDayActivity screen = Robolectric.buildActivity(CalendarDayActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    /** Starts the activity the given one asked for, as the system does. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        T next = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
        idle();
        return next;
    }

    /** The dialog the day screen's overview shows (under its fragment's tag). */
    static DialogFragment dialog(FragmentActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CalendarDayOverviewF");
    }

    static void click(DialogFragment dialog, int button) {
        dialog.getView().findViewById(button).performClick();
        idle();
    }

    static String text(Object parent, int id) {
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** The ids of the toolbar's menu items that are shown. */
    static Set<Integer> shownItems(Activity activity) {
        activity.invalidateOptionsMenu();
        idle();
        Menu menu = ((Toolbar) activity.findViewById(R.id.actionBar)).getMenu();
        Set<Integer> ids = new TreeSet<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                ids.add(menu.getItem(i).getItemId());
            }
        }
        return ids;
    }

    /** Runs the main looper with its delayed posts, the loaders' and tasks' threads and the services the app starts. */
    @SuppressWarnings("unchecked")
    static void idle() {
        for (int round = 0; round < 100; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent service = shadowOf(app()).getNextStartedService();
            if (service != null) {
                Robolectric.buildService((Class<? extends Service>) ReflectionHelpers.loadClass(CalendarSetup.class.getClassLoader(),
                        service.getComponent().getClassName()), service).create().startCommand(0, round + 1);
            }
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper()) {
                    shadowOf(looper).idle();
                }
            }
            boolean quiet = await("android.support.v4.content.ModernAsyncTask") & await("android.os.AsyncTask");
            if (service == null && quiet && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
        }
    }

    /** Waits for the worker threads of type's pool to finish what they were given; true when nothing was running. */
    private static boolean await(String type) {
        ThreadPoolExecutor pool = ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(CalendarSetup.class.getClassLoader(), type), "THREAD_POOL_EXECUTOR");
        boolean quiet = true;
        for (int wait = 0; wait < 10000 && (pool.getActiveCount() > 0 || pool.getCompletedTaskCount() < pool.getTaskCount()); wait++) {
            quiet = false;
            LockSupport.parkNanos(1000000);
        }
        return quiet;
    }
}
