/*
 * Stateless static helpers in three groups: date parsing and conversion with Joda-Time; system
 * tasks such as file copy, log4j setup, boot id tracking, and alarm and widget refresh; and UI
 * helpers for windows, views and dialogs. Dialog show and dismiss calls go through the
 * PillReminderStateFragment found by tag in the FragmentManager, and without it they act at once.
 * initializeDialogMessageBuffer creates that fragment, and flushBufferedMessages releases what
 * waited. Most preference reads go through SettingsActivity.getAppPreferences on the application
 * context.
 */
package it.jalteno.PillReminderLite.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.google.android.gms.ads.AdRequest;

import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.SettingsActivity;
import it.jalteno.PillReminderLite.fragments.PillReminderStateFragment;
import it.jalteno.PillReminderLite.widget.AppWidgetProviderSmall1;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Static helpers shared by the activities, fragments, services and the database code.
 */
public final class ReminderUtils {

    private static final String LOG_TAG = "ReminderUtils";

    private static final Logger LOG = Logger.getLogger(LOG_TAG);

    /** Pattern of the setup's start date preference "pillstartdate", e.g. "5-3-2024". */
    private static final String START_DATE_PATTERN = "d-M-yyyy";

    /** Pattern of the dates that old database versions stored in compact form. */
    private static final String COMPACT_DATE_PATTERN = "yyyyMMdd";

    private static final String BOOT_ID_FILE = "/proc/sys/kernel/random/boot_id";

    private static final String LOG_PATTERN = "%d{yyyy-MM-dd HH:mm:ss.SSS} %-5p [%c] %m%n";

    private ReminderUtils() {
    }

    /* Dates */

    /** The local date and time in the default zone; null for null. */
    public static DateTime toZonedDateTime(LocalDateTime date) {
        // The default zone is read at each call, so the same input can map to a different instant
        // after a zone change.
        return date == null ? null : date.toDateTime();
    }

    /** Today at the given time. */
    public static LocalDateTime toDateTime(LocalTime time) {
        // The date is today's in the default zone, read at each call.
        return LocalDate.now().toLocalDateTime(time);
    }

    public static String getDateTimePattern() {
        return PillReminderDb.DATETIME_PATTERN;
    }

    public static LocalDateTime parseCompactDate(String date) {
        // The compact form is a four-digit year followed by two-digit month and day, with no
        // separator. The result is at midnight, and text that does not match makes Joda throw
        // IllegalArgumentException.
        return date == null ? null : DateTimeFormat.forPattern(COMPACT_DATE_PATTERN).parseLocalDateTime(date);
    }

    public static LocalDateTime parseDate(String date) {
        // Day comes first, then month, with or without leading zeros; the time is midnight.
        return date == null ? null : DateTimeFormat.forPattern(START_DATE_PATTERN).parseLocalDateTime(date);
    }

    public static LocalDateTime parseDateTime(String date) {
        return date == null ? null : DateTimeFormat.forPattern(getDateTimePattern()).parseLocalDateTime(date);
    }

    /**
     * The start date chosen in the setup ("pillstartdate") at the stored alarm time, or null when
     * no valid start date is stored.
     */
    public static LocalDateTime getStartDateFromSettings(SharedPreferences prefs) {
        LocalDateTime start = null;
        try {
            // A missing key gives null without any parsing. A malformed value throws and is
            // logged. Both cases return null.
            start = parseDate(prefs.getString("pillstartdate", null));
        } catch (Exception e) {
            LOG.error("getStartDateFromSettings(): ", e);
        }
        return start == null ? null : NotificationHelper.addAlarmTimeToDateTime(prefs, start);
    }

    /** The first day of the week from the view settings, as a Joda day (1 Monday ... 7 Sunday). */
    public static int getFirstDayOfWeekSetting(Context context) {
        SharedPreferences prefs = SettingsActivity.getAppPreferences((ContextWrapper) context.getApplicationContext());
        String value = prefs.getString("lp_view_settings_firstday",
                context.getString(R.string.default_pref_lp_view_settings_firstday));
        // The preference holds a string, which is parsed to the day number.
        return Integer.parseInt(value);
    }

    /** The locale's first day of the week, as a Joda day (1 Monday ... 7 Sunday). */
    public static int getFirstDayOfWeek() {
        int first = Calendar.getInstance().getFirstDayOfWeek();
        // Calendar counts from SUNDAY 1 to SATURDAY 7, so MONDAY 2 becomes 1, SATURDAY 7 becomes 6
        // and SUNDAY 1 maps to 7.
        return first == Calendar.SUNDAY ? 7 : first - 1;
    }

    /* System */

    public static boolean copyFile(String source, String destination) {
        boolean copied = false;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(destination);
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream, which ends the loop. A full 8 KB chunk or
            // a shorter last chunk is written exactly as read.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            out.flush();
            // Set only after all bytes are written and flushed, so any failure returns false.
            copied = true;
        } catch (Exception e) {
            LOG.error("copyFile(): " + source + " -> " + destination, e);
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
        return copied;
    }

    /** Writes the device and app facts that a support request needs. */
    public static boolean createTroubleshootFile(ContextWrapper context, File file) {
        FileWriter writer = null;
        try {
            writer = new FileWriter(file);
            // A failed package lookup is caught below and returns false.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            writer.write("App: " + context.getPackageName() + " " + info.versionName + " (" + info.versionCode + ")\n");
            writer.write("Device: " + Build.MANUFACTURER + " " + Build.MODEL + " (" + Build.DEVICE + ")\n");
            writer.write("Android: " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")\n");
            writer.write("Time zone: " + TimeZone.getDefault().getID() + "\n");
            writer.write("Uptime: " + SystemClock.elapsedRealtime() + "\n");
            writer.write("External storage: " + isInstalledOnExternalStorage(context) + "\n");
            // Every stored preference is written as key=value, one per line.
            for (java.util.Map.Entry<String, ?> entry : SettingsActivity.getAppPreferences(context).getAll().entrySet()) {
                writer.write(entry.getKey() + "=" + entry.getValue() + "\n");
            }
            return true;
        } catch (Exception e) {
            LOG.error("createTroubleshootFile(): ", e);
            return false;
        } finally {
            try {
                if (writer != null) writer.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Logs to the app's files directory (PillReminderLite.log, rolled once to .log.1) while the
     * support log preference is on; otherwise only warnings go to the console.
     */
    public static void configureLogging(Context context) {
        Logger root = Logger.getRootLogger();
        // Existing appenders are removed first, so calling this again does not add a second
        // appender.
        root.removeAllAppenders();
        PatternLayout layout = new PatternLayout(LOG_PATTERN);
        boolean enabled = SettingsActivity.getAppPreferences((ContextWrapper) context.getApplicationContext())
                .getBoolean("cb_support_enable", false);
        if (enabled) {
            try {
                // Written under the app's private files directory, so no storage permission is
                // needed.
                RollingFileAppender file = new RollingFileAppender(layout,
                        context.getFilesDir() + File.separator + BackupHelper.LOG_FILE_NAME);
                // At 512 KB the file is renamed to the .1 backup, replacing the previous backup,
                // and a new file is started.
                file.setMaxFileSize("512KB");
                file.setMaxBackupIndex(1);
                root.addAppender(file);
            } catch (Exception e) {
                // If the file cannot be opened, the root logger is left with no appender but still
                // at DEBUG.
                LOG.error("configureLogging(): ", e);
            }
            root.setLevel(Level.DEBUG);
        } else {
            root.addAppender(new ConsoleAppender(layout));
            root.setLevel(Level.WARN);
        }
    }

    public static void updateWidgets(Context context) {
        AppWidgetProviderSmall1.updateWidget(context);
    }

    /** Registers again every alarm stored in the database. */
    public static boolean restoreAlarms(Context context) {
        try {
            // Any exception is logged and reported as false rather than thrown.
            NotificationHelper.reloadAllAlarms(context);
            return true;
        } catch (Exception e) {
            LOG.error("restoreAlarms(): ", e);
            return false;
        }
    }

    /** After a boot: logging as set, and the boot noticed. */
    public static void initializeOnBoot(ContextWrapper context) {
        configureLogging(context);
        // Storing the id here makes RebootUtil.hadUnnoticedReboot return false until the next
        // boot.
        saveBootId(context);
    }

    /**
     * After an upgrade: the settings that the setup writes at its end and an older version did
     * not have get their defaults.
     */
    public static void updateIfNeeded(Context context) {
        SharedPreferences prefs = SettingsActivity.getAppPreferences((ContextWrapper) context.getApplicationContext());
        // A missing or true firstrun flag returns at once, leaving these keys for the setup to
        // write.
        if (prefs.getBoolean("firstrun", true)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // Each key is written only when absent, so a value the user already chose is kept.
        if (!prefs.contains("lp_notification_repeat_note")) {
            editor.putString("lp_notification_repeat_note", context.getString(R.string.default_pref_lp_notification_repeat_note));
        }
        if (!prefs.contains("cpp_notification_led_color_note")) {
            editor.putInt("cpp_notification_led_color_note", context.getResources().getInteger(R.integer.default_pref_notification_led_color_note));
        }
        if (!prefs.contains("sp_headup")) {
            editor.putBoolean("sp_headup", context.getResources().getBoolean(R.bool.default_pref_sp_headup));
        }
        // commit writes synchronously, so the defaults are on disk when this returns.
        editor.commit();
    }

    /** The id of the current boot, or "" where the system does not tell it. */
    public static String readBootId() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(BOOT_ID_FILE));
            String id = reader.readLine();
            // Only the first line is read and trimmed; a missing file or any read error returns
            // "".
            return id == null ? "" : id.trim();
        } catch (Exception e) {
            return "";
        } finally {
            try {
                if (reader != null) reader.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** Marks the current boot as noticed by the app (see RebootUtil). */
    public static void saveBootId(Context context) {
        // commit is synchronous, so the id is stored before the call returns. An unreadable id
        // stores "", which RebootUtil then never reports as a reboot.
        SettingsActivity.getAppPreferences((ContextWrapper) context.getApplicationContext()).edit()
                .putString("boot_id", readBootId()).commit();
    }

    public static boolean isInstalledOnExternalStorage(Context context) {
        // The FLAG_EXTERNAL_STORAGE bit of the application flags is set when the app is installed
        // on external storage.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
    }

    public static void openPlayStore(Activity activity) {
        String id = activity.getPackageName();
        try {
            // The market: scheme needs an installed store app to handle it; without one,
            // ActivityNotFoundException leads to the web page instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }

    public static AdRequest buildAdRequest() {
        // A default request without any extras or targeting.
        return new AdRequest.Builder().build();
    }

    /** The drawer entry that the start page setting names. */
    public static int getStartPageId(SharedPreferences prefs) {
        // "1" gives the calendar and "2" the log; "0", a missing key or any other string gives the
        // overview.
        String page = prefs.getString("lp_view_settings_startpage", "0");
        if ("1".equals(page)) {
            return R.id.drawer_section2_calendar;
        } else if ("2".equals(page)) {
            return R.id.drawer_section2_log;
        }
        return R.id.drawer_section2_overview;
    }

    public static int indexOf(String[] values, String value) {
        for (int i = 0; i < values.length; i++) {
            // Returns the first match by equals; a null value matches nothing and gives -1.
            if (values[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    /* UI */

    /** Lets the window draw behind a transparent status bar; the content stays below it. */
    public static void makeWindowTranslucent(Activity activity) {
        // Below Lollipop the window is left unchanged. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what
        // makes setStatusBarColor take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /** Dims what lies behind a dialog window. */
    public static void applyDimBackground(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        // A dimAmount of 0 means no dimming and 1 means full black. FLAG_DIM_BEHIND below is
        // needed for the amount to apply.
        params.dimAmount = 0.6f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /** Lets go of the drawables and children of a view tree that is no longer shown. */
    public static void releaseViews(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            // Clearing the callback stops the background drawable from keeping a reference to the
            // view.
            view.getBackground().setCallback(null);
        }
        // AdapterView is skipped because its removeAllViews throws UnsupportedOperationException;
        // its children are left as they are.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are released depth first, before their parent removes them.
                releaseViews(group.getChildAt(i));
            }
            group.removeAllViews();
        }
    }

    /** Makes sure the retained fragment that holds the dialog message buffer exists. */
    public static void initializeDialogMessageBuffer(FragmentManager fm) {
        if (fm.findFragmentByTag(PillReminderStateFragment.TAG) == null) {
            // commit() is asynchronous, so findFragmentByTag can still return null until the
            // transaction runs. Until then, dialog calls act directly.
            fm.beginTransaction().add(new PillReminderStateFragment(), PillReminderStateFragment.TAG).commit();
        }
    }

    /**
     * Shows a dialog through the message buffer, so that it waits while the activity is paused.
     * Without the buffer fragment the dialog is shown at once.
     */
    public static void showDialogMessage(FragmentManager fm, DialogFragment dialog, String tag, String caller) {
        postDialogMessage(fm, DialogMessageBuffer.SHOW_DIALOG, dialog, tag, caller);
    }

    /** Dismisses a dialog through the message buffer. */
    public static void dismissAppDialog(FragmentManager fm, DialogFragment dialog, String caller) {
        postDialogMessage(fm, DialogMessageBuffer.DISMISS_DIALOG, dialog, dialog.getTag(), caller);
    }

    private static void postDialogMessage(FragmentManager fm, int what, DialogFragment dialog, String tag, String caller) {
        LOG.trace("postDialogMessage(): what: " + what + " tag: " + tag + " caller: " + caller);
        PillReminderStateFragment state = (PillReminderStateFragment) fm.findFragmentByTag(PillReminderStateFragment.TAG);
        if (state != null) {
            // obtainMessage sets pillState as the target and the DialogWrapper as obj, so the
            // handler receives the action, tag and dialog together.
            state.pillState.sendMessage(state.pillState.obtainMessage(what, new DialogWrapper(what, tag, dialog)));
        } else if (what == DialogMessageBuffer.SHOW_DIALOG) {
            dialog.show(fm, tag);
        } else {
            // dismissAllowingStateLoss also works after the activity's state was saved, where
            // dismiss() would throw.
            dialog.dismissAllowingStateLoss();
        }
    }

    /** Shows the messages that waited in the buffer, once it has an activity to show them on. */
    public static void flushBufferedMessages(DialogMessageBuffer buffer, String caller) {
        LOG.trace("flushBufferedMessages(): caller: " + caller);
        // Without an activity the messages stay buffered until a later call finds one.
        if (buffer.activity != null) {
            buffer.resume();
        }
    }
}
