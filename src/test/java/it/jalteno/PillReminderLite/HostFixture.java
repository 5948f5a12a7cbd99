/*
 * Base class of the host-driven tests, all of whose helpers are static. Building a test instance
 * fixes Joda's clock at noon on a set day, and the @Before hook resets the app's static state.
 * pill then writes prefs, schedule rows and alarm in the order the wizard does. Everything else
 * the system would do asynchronously runs through idle, which drains loopers, task pools and
 * started services, and records those services in the shared list read by service. The @After hook
 * gives Joda back the system clock.
 */
package it.jalteno.PillReminderLite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.test.platform.app.InstrumentationRegistry;

import it.jalteno.PillReminderLite.providers.PillReminderProvider;
import it.jalteno.PillReminderLite.util.BackupHelper;
import it.jalteno.PillReminderLite.util.ContraceptionManager;
import it.jalteno.PillReminderLite.util.NotificationHelper;
import it.jalteno.PillReminderLite.util.PillReminderDb;
import it.jalteno.PillReminderLite.util.ThemeManager;
import it.jalteno.PillReminderLite.view.CalendarView;
import it.jalteno.PillReminderLite.widget.AppWidgetProviderSmall1;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.LockSupport;

import org.joda.time.DateTimeUtils;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's side of the tests, which extend it: each test starts as a new process, the
 * setup's prefs and schedule are written as the wizard's Finish writes them, and the system's
 * part (clock, loopers, threads, services, activities, alarms, broadcasts) and the user's taps
 * are played here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostFixture {

    /** The services the system ran, in order. */
    static final List<Service> started = new ArrayList<>();

    /**
     * The day each test runs on, whatever the machine's date: Joda's clock, the app's "now", stands
     * at its noon from the test's start (before the tests' own fields are set).
     */
    final LocalDate today = clock(new LocalDateTime(2026, 6, 17, 12, 0)).toLocalDate();

    /**
     * Runs after the instance is built, so the clock fixed by the field initializer still stands.
     */
    @Before
    public void newProcess() {
        freshProcess();
    }

    @After
    public void systemClock() {
        // Joda's clock is static, so a fixed time would otherwise carry over to later tests in the
        // same JVM.
        DateTimeUtils.setCurrentMillisSystem();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Forgets what an earlier test left in the app's static holders, as a new process would;
     * tasks run on the caller's thread, any sound plays 3 s, a finger (not a keyboard) works the screens.
     */
    static void freshProcess() {
        // Static fields keep their values from test to test in one class loader; these are set
        // back to false or null so the app initializes again.
        ReflectionHelpers.setStaticField(ContraceptionManager.class, "initialized", false);
        ReflectionHelpers.setStaticField(ThemeManager.class, "initialized", false);
        ReflectionHelpers.setStaticField(BackupHelper.class, "directoriesCreated", false);
        ReflectionHelpers.setStaticField(BackupHelper.class, "databaseRestored", false);
        ReflectionHelpers.setStaticField(AppWidgetProviderSmall1.class, "alarmManager", null);
        // AsyncTasks run synchronously on the thread that executes them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Every media source reports a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // Emptied so service sees only this test's services.
        started.clear();
    }

    /** Today (by Joda's clock) at hour:minute. */
    static LocalDateTime today(int hour, int minute) {
        // Reads the clock at the call, so it follows clock: after clock(today(12, 15)) it still
        // gives the same date.
        return LocalDate.now().toLocalDateTime(new LocalTime(hour, minute));
    }

    /**
     * 20:00, the reminder hour most tests use.
     */
    static LocalDateTime at20(LocalDate day) {
        return day.toLocalDateTime(new LocalTime(20, 0));
    }

    /** Fixes Joda's clock, the app's "now", at time. */
    static LocalDateTime clock(LocalDateTime time) {
        // The time is read in the default time zone; it is returned so calls can be chained, as in
        // the field initializer.
        DateTimeUtils.setCurrentMillisFixed(time.toDate().getTime());
        return time;
    }

    /**
     * A fresh process with what the setup wizard's Finish writes for a pill of the given type started
     * daysAgo days ago, reminder at hour:00, reminders on or off, and the extra string prefs (key,
     * value, ...): the prefs, then the schedule rows (an earlier call's dropped) and the alarm.
     * Joda's clock stands at today noon.
     */
    static SharedPreferences pill(String type, int daysAgo, int hour, boolean notify, String... extra) {
        // Resets static state again, so pill can be called more than once in a test.
        freshProcess();
        // Noon is fixed first, so the start date and the alarm are computed from the same "now".
        clock(today(12, 0));
        // Earlier schedule rows are dropped, so updateAll rebuilds them from these prefs alone.
        app().getContentResolver().delete(PillReminderProvider.CONTRACEPTION_DATA_URI, null, null);
        SharedPreferences prefs = SettingsActivity.getAppPreferences(app());
        LocalDate start = LocalDate.now().minusDays(daysAgo);
        // The start date is written as day-month-year without padding: two days before 17 June
        // 2026 gives "15-6-2026".
        SharedPreferences.Editor editor = prefs.edit().putString("arr_methods", "0").putString("arr_pilltypes", type)
                .putString("pillstartdate", start.getDayOfMonth() + "-" + start.getMonthOfYear() + "-" + start.getYear())
                .putString("lp_view_settings_firstday", "1").putString("lp_notification_type", "0")
                .putString("lp_notification_repeat", "600000").putString("lp_notification_vibrate", "0")
                .putBoolean("cb_notification_enable", notify).putBoolean("firstrun", false);
        // Extras come in key/value pairs; an odd count fails on the last key with an index out of
        // bounds.
        for (int i = 0; i < extra.length; i += 2) {
            editor.putString(extra[i], extra[i + 1]);
        }
        // commit writes synchronously, so the prefs are stored before the DB and the rules read
        // them.
        editor.commit();
        NotificationHelper.saveAlarmTime(prefs, new LocalTime(hour, 0));
        PillReminderDb.updateAll(app(), false);
        ContraceptionManager.initializeAndReload(app());
        // With reminders off no alarm is computed here, so alarm() is then null unless something
        // else registers one.
        if (notify) {
            NotificationHelper.recalculateContraceptionAlarm(app(), true, true);
        }
        idle();
        return prefs;
    }

    /**
     * Runs the main looper with its delayed posts, the other loopers, the loaders' and tasks' threads
     * and each service the app starts (as the system would), until all is quiet; returns the services run.
     */
    static List<Service> idle() {
        List<Service> ran = new ArrayList<>();
        // At most 100 rounds, each moving the main looper's clock 100 ms ahead, so delayed posts
        // within about 10 s run; after that it returns without failing.
        for (int round = 0; round < 100; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Takes one started service per round from the shadow's queue.
            Intent intent = shadowOf(app()).getNextStartedService();
            if (intent != null && intent.getComponent() != null) { // the system ignores an intent that names no service
                Class<? extends Service> type = ReflectionHelpers.loadClass(HostFixture.class.getClassLoader(),
                        intent.getComponent().getClassName()).asSubclass(Service.class);
                // The service is created and started with flags 0 and a start id counting every
                // service this test has run, from 1: the third one gets 3.
                ran.add(Robolectric.buildService(type, intent).create().startCommand(0, started.size() + ran.size() + 1).get());
            }
            // Loopers of other threads are drained too.
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper()) {
                    shadowOf(looper).idle();
                }
            }
            // A non-short-circuit & is used so both pools are awaited, even when the first was
            // busy.
            boolean quiet = await("android.support.v4.content.ModernAsyncTask") & await("android.os.AsyncTask");
            // Stops only on a round that started no service, found both pools idle and left the
            // main looper idle.
            if (intent == null && quiet && shadowOf(Looper.getMainLooper()).isIdle()) {
                break;
            }
        }
        // Added after the loop, so service does not see these until idle returns.
        started.addAll(ran);
        return ran;
    }

    /** Waits for the worker threads of type's pool to finish what they were given; true when nothing was running. */
    private static boolean await(String type) {
        // The pool is the named class's static THREAD_POOL_EXECUTOR, loaded by name.
        ThreadPoolExecutor pool = ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(HostFixture.class.getClassLoader(), type), "THREAD_POOL_EXECUTOR");
        boolean quiet = true;
        // Waits in 1 ms steps, up to 10000, while a thread is active or queued tasks are
        // unfinished; it returns false if it waited at all, even once the pool has drained.
        for (int wait = 0; wait < 10000 && (pool.getActiveCount() > 0 || pool.getCompletedTaskCount() < pool.getTaskCount()); wait++) {
            quiet = false;
            LockSupport.parkNanos(1000000);
        }
        return quiet;
    }

    /** The latest service of type the system ran, or null. */
    static <T extends Service> T service(Class<T> type) {
        // Searches from the newest, so the latest match wins.
        for (int i = started.size() - 1; i >= 0; i--) {
            if (type.isInstance(started.get(i))) {
                return type.cast(started.get(i));
            }
        }
        return null;
    }

    /** A broadcast: every receiver the manifest declares for it gets it; returns the services that then ran. */
    static List<Service> broadcast(Intent intent) throws Exception {
        // Receivers come from the manifest's declarations, and the call fails when none matches.
        List<ResolveInfo> receivers = app().getPackageManager().queryBroadcastReceivers(intent, 0);
        assertFalse("no receiver for " + intent, receivers.isEmpty());
        for (ResolveInfo receiver : receivers) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app(), intent);
        }
        return idle();
    }

    private static ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** The times of the alarms the app has registered, earliest first. */
    static List<LocalDateTime> alarms() {
        List<LocalDateTime> times = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager().getScheduledAlarms()) {
            // Each trigger time is taken as milliseconds and made a local date-time in the default
            // zone.
            times.add(new LocalDateTime(alarm.triggerAtTime));
        }
        // Natural order, earliest first; equal times are kept.
        times.sort(null);
        return times;
    }

    /** The time of the earliest alarm the app has registered, or null. */
    static LocalDateTime alarm() {
        List<LocalDateTime> times = alarms();
        return times.isEmpty() ? null : times.get(0);
    }

    /** The AlarmManager fires the earliest alarm: its PendingIntent's broadcast reaches the receiver. */
    static void fireAlarm() {
        // The shadow sends the next scheduled alarm's PendingIntent; idle then lets the receiver's
        // work run.
        alarmManager().fireAlarm(alarmManager().peekNextScheduledAlarm());
        idle();
    }

    /** A reboot: the AlarmManager forgets every alarm. */
    static void reboot() {
        // Each alarm is cancelled through its PendingIntent.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager().getScheduledAlarms()) {
            ((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        }
    }

    static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The posted notification with that id, or null. */
    static Notification posted(int id) {
        return shadowOf(notifications()).getNotification(id);
    }

    /** The user taps one of a posted notification's action buttons; the pop-up it asks for opens. */
    static NotificationActivity tapAction(Notification notification, int index) throws Exception {
        // Sends the action's PendingIntent; the activity it starts must be the pop-up.
        notification.actions[index].actionIntent.send();
        return follow(NotificationActivity.class);
    }

    /** Column values of the rows the query gives, one "a|b|..." string per row. */
    static List<String> rows(Uri uri, String order, String... columns) {
        List<String> rows = new ArrayList<>();
        // Queries with the given columns as projection and no selection.
        Cursor c = app().getContentResolver().query(uri, columns, null, null, order);
        while (c.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < columns.length; i++) {
                // Columns are joined with "|": values a and b give "a|b", and a null value is
                // written as "null".
                row.append(i == 0 ? "" : "|").append(c.getString(i));
            }
            rows.add(row.toString());
        }
        c.close();
        return rows;
    }

    /** Starts the manifest's MAIN/LAUNCHER activity as the launcher does. */
    static ActivityController<PillReminderMain> launch() {
        // The launcher activity is resolved from the manifest, so the test fails if the
        // declaration changes.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        intent.setClassName(app(), app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // setup takes the activity through create, start, resume and visible.
        ActivityController<PillReminderMain> main = Robolectric.buildActivity(PillReminderMain.class, intent).setup();
        idle();
        return main;
    }

    /** Starts an activity of type with the intent (null: its own plain one) as the system does. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // With a null intent Robolectric gives the activity a plain one.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity the app asked for next, which must be of type. */
    static <T extends Activity> T follow(Class<T> type) {
        // Takes the next started activity off the queue; the assertion fails if it is of another
        // class.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Picks a drawer entry as a touch on the navigation menu does. */
    static void drawer(PillReminderMain main, int id) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    static void click(Activity screen, int id) {
        // The view must exist on the screen, or the call fails.
        screen.findViewById(id).performClick();
        idle();
    }

    /** The dialog the screen shows under its own tag (each shows at most one), or null. */
    static DialogFragment dialog(FragmentActivity screen) {
        // Tags are checked in this order, and the first dialog found is returned.
        for (String tag : new String[] {"PillReminderMainVA", "CalendarF", "CalendarDayOverviewF", "NotificationA", "AboutA"}) {
            Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag(tag);
            if (dialog != null) {
                return (DialogFragment) dialog;
            }
        }
        return null;
    }

    static void click(DialogFragment dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
        idle();
    }

    static String text(Object parent, int id) {
        // The parent must be an Activity or a View; anything else fails the cast.
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    static <T> T find(View v, Class<T> type) {
        // Depth-first, a parent before its children; the first match wins.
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

    /** From step 3 on: start date, reminder time and switch, Finish. */
    static void finishWizard(SetupActivity setup, LocalDate start, int hour, int minute, boolean reminders) {
        ((DatePicker) setup.findViewById(R.id.dpStartDate)).updateDate(start.getYear(), start.getMonthOfYear() - 1, start.getDayOfMonth());
        // negativeButton is the button this wizard advances with, here after the start date.
        click(setup, R.id.negativeButton);
        TimePicker time = (TimePicker) setup.findViewById(R.id.tpRemindTime);
        // setHour and setMinute are the picker's newer setters.
        time.setHour(hour);
        time.setMinute(minute);
        ((CheckBox) setup.findViewById(R.id.cbEnableNotification)).setChecked(reminders);
        click(setup, R.id.negativeButton);
    }

    /** Hands the wizard's result back to the main screen, which then comes to the front again. */
    static void backToMain(ActivityController<PillReminderMain> main, SetupActivity setup) {
        // The result goes back against the wizard's own intent, with no data.
        shadowOf(main.get()).receiveResult(setup.getIntent(), shadowOf(setup).getResultCode(), null);
        // The main screen is paused, stopped and brought back as when it returns to the front.
        main.pause().stop().restart().start().resume();
        idle();
    }

    /** A first start from the launcher through the whole wizard with the method's default product. */
    static ActivityController<PillReminderMain> wizard(int methodRadio, LocalDate start, int hour, int minute, boolean reminders) {
        ActivityController<PillReminderMain> main = launch();
        SetupActivity setup = follow(SetupActivity.class);
        // Accepting the terms comes before the first step forward.
        click(setup, R.id.cbAccept);
        click(setup, R.id.negativeButton);
        // Choosing the method's radio button, then two steps on, keeps that method's default
        // product.
        click(setup, methodRadio);
        click(setup, R.id.negativeButton);
        click(setup, R.id.negativeButton);
        finishWizard(setup, start, hour, minute, reminders);
        backToMain(main, setup);
        return main;
    }

    /**
     * The settings screen with the storage there; the framework finds its own drawable classes (the
     * host's resources load them through another class loader, so a progress dialog's spinner could
     * not be made).
     */
    static SettingsActivity settings() {
        // External storage reads as mounted for the backup settings.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SettingsActivity settings = open(SettingsActivity.class, null);
        ReflectionHelpers.setField(settings.getResources(), "mClassLoader", Drawable.class.getClassLoader());
        // Cleared so the resources make a new drawable inflater with the class loader just set.
        ReflectionHelpers.setField(settings.getResources(), "mDrawableInflater", null);
        return settings;
    }

    static PreferenceFragment page(SettingsActivity s) {
        // Platform PreferenceFragment, found through the platform FragmentManager.
        return (PreferenceFragment) s.getFragmentManager().findFragmentById(R.id.content_wrapper);
    }

    /** Taps the row of the preference with this key on the settings page shown. */
    static void click(SettingsActivity s, String key) {
        ListView list = (ListView) page(s).getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof Preference && key.equals(((Preference) row).getKey())) {
                // Clicks the row through the list with a view made by its adapter, as a tap on
                // that row does.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        // Raised when the key is not on the page shown, for example when it sits in a sub-screen.
        throw new AssertionError("no row " + key);
    }

    /** The month page the calendar shows. */
    static CalendarView shownMonth(FragmentActivity main) {
        Fragment calendar = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // pagerAdapter is the calendar fragment's own field, and its current page is fetched by
        // reflection.
        Fragment page = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(calendar, "pagerAdapter"), "getCurrentFragment");
        return (CalendarView) page.getView();
    }

    /** The cell of day in the shown month's grid. */
    static int cell(CalendarView view, LocalDate day) {
        // Cells count days from the first day the grid shows: with a grid starting on 1 June, 17
        // June is cell 16, in row 2, column 2.
        return Days.daysBetween(view.getCalendarStartdate().toLocalDate(), day).getDays();
    }

    /** A finger taps the day's cell. */
    static void tap(CalendarView view, LocalDate day) {
        int cell = cell(view, day), w = ReflectionHelpers.getField(view, "cellWidth"), h = ReflectionHelpers.getField(view, "cellHeight");
        // Centre of the cell: a 2 px inset, plus column times cell width, plus half a cell; y also
        // adds the header height. Cell 16 lands in column 2, row 2.
        float x = 2 + (cell % 7) * w + w / 2f, y = (int) ReflectionHelpers.getField(view, "headerHeight") + 2 + (cell / 7) * h + h / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart make a tap, not a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The day screen for day, with the extra the calendar gives it. */
    static CalendarDayActivity openDay(LocalDate day) {
        // The calendar's extra: the day as a Date at its start.
        return open(CalendarDayActivity.class, new Intent(app(), CalendarDayActivity.class).putExtra("mContraceptionDay", day.toDate()));
    }

    /** The ids of the toolbar's menu items that are shown. */
    static Set<Integer> shownItems(Activity activity) {
        // The menu is rebuilt and idle runs it, so visibility reflects the current state.
        activity.invalidateOptionsMenu();
        idle();
        // The items are read from the toolbar, not from the options menu.
        Menu menu = ((Toolbar) activity.findViewById(R.id.actionBar)).getMenu();
        Set<Integer> ids = new TreeSet<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                ids.add(menu.getItem(i).getItemId());
            }
        }
        return ids;
    }
}
