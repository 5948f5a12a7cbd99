package it.jalteno.PillReminderLite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.concurrent.ThreadPoolExecutor;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import it.jalteno.PillReminderLite.providers.PillReminderProvider;

/** Plays the user's and the system's part for the tests of jobs 1-5. */
final class AppDriver {
    static Context app() { return RuntimeEnvironment.getApplication(); }

    /** Runs the main looper until the loaders' threads (the overview's cursors) are done too. */
    static void idle() {
        ThreadPoolExecutor loaders = ReflectionHelpers.getStaticField(
                ReflectionHelpers.loadClass(AppDriver.class.getClassLoader(), "android.support.v4.content.ModernAsyncTask"), "THREAD_POOL_EXECUTOR");
        long deadline = System.nanoTime() + 20_000_000_000L;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        } while ((loaders.getCompletedTaskCount() != loaders.getTaskCount() || !shadowOf(Looper.getMainLooper()).isIdle())
                && System.nanoTime() < deadline);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fixes Joda's clock (the app's "now") at today's date and the given time; reset with clockReset(). */
    static LocalDateTime clockAt(int hour, int minute) {
        LocalDateTime now = LocalDate.now().toLocalDateTime(new org.joda.time.LocalTime(hour, minute));
        DateTimeUtils.setCurrentMillisFixed(now.toDate().getTime());
        return now;
    }

    static void clockReset() { DateTimeUtils.setCurrentMillisSystem(); }

    /** A new process: the app's static singletons start over, tasks run on the caller's thread. */
    static void freshProcess() {
        ReflectionHelpers.setStaticField(it.jalteno.PillReminderLite.util.ContraceptionManager.class, "initialized", false);
        ReflectionHelpers.setStaticField(it.jalteno.PillReminderLite.util.ThemeManager.class, "initialized", false);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void click(Activity a, int id) { a.findViewById(id).performClick(); idle(); }

    /** Starts the manifest's MAIN/LAUNCHER activity as the launcher does. */
    static ActivityController<PillReminderMain> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        intent.setClassName(app(), app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<PillReminderMain> main = Robolectric.buildActivity(PillReminderMain.class, intent).setup();
        idle();
        return main;
    }

    /** Opens the activity the main screen started for its result (the setup wizard on a first run). */
    static SetupActivity setupOf(ActivityController<PillReminderMain> main) {
        Intent setup = shadowOf(main.get()).getNextStartedActivity();
        return Robolectric.buildActivity(SetupActivity.class, setup).setup().get();
    }

    /** From step 3 on: start date, reminder time and switch, Finish. */
    static void finishWizard(SetupActivity setup, LocalDate start, int hour, int minute, boolean reminders) {
        ((DatePicker) setup.findViewById(R.id.dpStartDate)).updateDate(start.getYear(), start.getMonthOfYear() - 1, start.getDayOfMonth());
        click(setup, R.id.negativeButton);
        TimePicker time = (TimePicker) setup.findViewById(R.id.tpRemindTime);
        time.setHour(hour);
        time.setMinute(minute);
        ((CheckBox) setup.findViewById(R.id.cbEnableNotification)).setChecked(reminders);
        click(setup, R.id.negativeButton);
    }

    /** Hands the wizard's result back to the main screen, which then comes to the front again. */
    static void backToMain(ActivityController<PillReminderMain> main, SetupActivity setup) {
        shadowOf(main.get()).receiveResult(setup.getIntent(), shadowOf(setup).getResultCode(), null);
        main.pause().stop().restart().start().resume();
        idle();
    }

    /** A fresh start through the whole wizard with the method's default product. */
    static ActivityController<PillReminderMain> setUp(int methodRadio, LocalDate start, int hour, int minute, boolean reminders) {
        ActivityController<PillReminderMain> main = launch();
        SetupActivity setup = setupOf(main);
        click(setup, R.id.cbAccept);
        click(setup, R.id.negativeButton);
        click(setup, methodRadio);
        click(setup, R.id.negativeButton);
        click(setup, R.id.negativeButton);
        finishWizard(setup, start, hour, minute, reminders);
        backToMain(main, setup);
        return main;
    }

    /** Picks a drawer entry as a touch on the navigation menu does. */
    static void drawer(PillReminderMain main, int id) {
        NavigationView nav = (NavigationView) main.findViewById(R.id.navigation_view);
        nav.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** The dialog the main screen shows under its tag, or null. */
    static DialogFragment dialog(PillReminderMain main) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("PillReminderMainVA");
    }

    static void clickInDialog(PillReminderMain main, int id) {
        dialog(main).getDialog().findViewById(id).performClick();
        idle();
    }

    /** Runs the background tasks and then each queued BackgroundWorkService start as the system would. */
    static void runWork() {
        idle();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (!intent.getComponent().getClassName().endsWith("BackgroundWorkService")) continue;
            ServiceController<?> service = Robolectric.buildService(it.jalteno.PillReminderLite.service.BackgroundWorkService.class, intent).create().startCommand(0, 1);
            Looper looper = ReflectionHelpers.getField(service.get(), "mServiceLooper");
            shadowOf(looper).idle();
            service.destroy();
            idle();
        }
    }

    /** The trigger time of the earliest alarm the app has registered, as a local date-time, or null. */
    static LocalDateTime alarm() {
        ShadowAlarmManager.ScheduledAlarm next = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        return next == null ? null : new LocalDateTime(next.triggerAtTime);
    }

    /** A column of today's row in contraception_data. */
    static String todayRow(String column) {
        Cursor c = app().getContentResolver().query(PillReminderProvider.CONTRACEPTION_DATA_URI, new String[] {column},
                "date(log_date, 'unixepoch', 'localtime') = date(?)", new String[] {LocalDate.now().toString()}, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
