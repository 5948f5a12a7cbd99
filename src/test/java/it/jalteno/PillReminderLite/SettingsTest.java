/*
 * Drives the settings screen through its preference keys and checks both what each preference
 * stores and what it sets off elsewhere: alarms, toasts, the log file and the reminder rows in the
 * provider. Every test starts from the same pill set up in setUp and reads back the shared
 * preferences object that setUp returns. Small helpers open dialogs, type into them and confirm
 * them. After each click that posts work, idle() runs the queued tasks so the assertions see the
 * results. Back and Up are checked to move up one preference page at a time, and only the root
 * page finishes the activity.
 */
package it.jalteno.PillReminderLite;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import it.jalteno.PillReminderLite.fragments.SettingsGeneralFragment;
import it.jalteno.PillReminderLite.providers.PillReminderProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, its pages and the effects of their preferences. */
public class SettingsTest extends HostFixture {

    /**
     * The app preferences returned by pill(), kept so tests can read what each dialog saved.
     */
    private SharedPreferences prefs;

    /** A 21-7 pill started 3 days ago with reminders on at 20:00, as after the setup wizard. */
    @Before
    public void setUp() {
        prefs = pill("21-7-n", 3, 20, true);
    }

    @Test
    public void drawerOpensPagesThatSaveAndReturnOneByOne() {
        // The drawer entry starts SettingsActivity, and follow() picks up that started activity.
        PillReminderMain main = launch().get();
        drawer(main, R.id.drawer_section2_settings);
        SettingsActivity s = follow(SettingsActivity.class);
        assertTitle(s, R.string.menu_settings);
        click(s, "lp_view_settings_startpage");
        // Picking row 1 of the start-page list stores its index as the string "1", and the summary
        // shows the matching entry of the same array.
        shadowOf(dialog().getListView()).performItemClick(1);
        idle();
        assertEquals("1", prefs.getString("lp_view_settings_startpage", null));
        assertEquals(s.getResources().getStringArray(R.array.arr_str_settings_startpage)[1],
                page(s).findPreference("lp_view_settings_startpage").getSummary());

        click(s, "p_notification");
        assertTitle(s, R.string.pref_notification_category);
        click(s, "p_cont_notify");
        assertTitle(s, R.string.pref_notification_type_cont);
        // Back from a nested page returns to its parent page, not to the root.
        back(s);
        assertTitle(s, R.string.pref_notification_category);
        click(s, "p_note_notify");
        assertTitle(s, R.string.pref_notification_type_note);
        // Up behaves like Back: it pops one page at a time, so two presses are needed from the
        // note page to reach the general fragment.
        up(s);
        assertTitle(s, R.string.pref_notification_category);
        up(s);
        assertTitle(s, R.string.menu_settings);
        assertTrue(page(s) instanceof SettingsGeneralFragment);
        click(s, "p_privacy_settings");
        assertTitle(s, R.string.pref_privacy_category);
        back(s);
        assertTitle(s, R.string.menu_settings);
        assertFalse(s.isFinishing());
        // Only when the root page is showing does Back finish the activity.
        s.onBackPressed();
        assertTrue(s.isFinishing());
    }

    @Test
    public void reminderSwitchCancelsOrSetsAndAlarmTimeMovesTheAlarm() {
        SettingsActivity s = open();
        // The pill from setUp registers one alarm for 20:00 today.
        assertEquals(asList(today(20, 0)), alarms());
        click(s, "p_notification");
        // Turning reminders off cancels every alarm and shows the disabled toast, and turning them
        // on again registers the 20:00 alarm once more.
        click(s, "cb_notification_enable");
        assertFalse(prefs.getBoolean("cb_notification_enable", true));
        assertEquals(asList(), alarms());
        assertEquals(app().getString(R.string.notification_disabled_message), ShadowToast.getTextOfLatestToast());
        click(s, "cb_notification_enable");
        assertEquals(asList(today(20, 0)), alarms());

        click(s, "alarm_time");
        AlertDialog dialog = dialog();
        TimePicker picker = find(dialog.getWindow().getDecorView(), TimePicker.class);
        // The picker opens at the saved hour, so changing it to 21:30 and confirming both stores
        // "21:30" and replaces the alarm.
        assertEquals(20, picker.getHour());
        picker.setHour(21);
        picker.setMinute(30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("21:30", prefs.getString("alarm_time", null));
        // The summary uses the device's time format, so the expected text is built the same way
        // and not written out.
        assertEquals(DateFormat.getTimeFormat(s).format(today(21, 30).toDate()),
                page(s).findPreference("alarm_time").getSummary());
        assertEquals(asList(today(21, 30)), alarms());
    }

    @Test
    public void loggingSwitchWritesAndDeletesTheLogFile() throws Exception {
        SettingsActivity s = open();
        // The log file lives in the app's files directory and is created when logging is switched
        // on.
        File log = new File(app().getFilesDir(), "PillReminderLite.log");
        click(s, "cb_support_enable");
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("Logging enabled!"));
        click(s, "cb_support_enable");
        assertFalse(prefs.getBoolean("cb_support_enable", true));
        // A log call after logging is switched off must not recreate the file that switching off
        // deleted.
        Logger.getLogger("SettingsTest").info("not written");
        assertFalse(log.exists());
    }

    @Test
    public void privacyRefusesBlankTitleOrMessageAndNamesTheReminder() {
        SettingsActivity s = open();
        click(s, "p_privacy_settings");
        click(s, "cb_privacy_enable");
        String title = app().getString(R.string.pref_privacy_title_default);
        String message = app().getString(R.string.pref_privacy_message_default);
        // Enabling privacy rewrites the single reminder row with the default title and message,
        // joined as "title|message".
        assertEquals(Collections.singletonList(title + "|" + message), reminderText());
        // A title of only spaces and an empty message are both refused, so the stored values stay
        // the defaults.
        enter(s, "et_privacy_title", "   ");
        enter(s, "et_privacy_message", "");
        assertEquals(title, prefs.getString("et_privacy_title", null));
        assertEquals(message, prefs.getString("et_privacy_message", null));
        enter(s, "et_privacy_title", "Vitamins");
        assertEquals("Vitamins", prefs.getString("et_privacy_title", null));
        // An accepted title is written to the preference and to the reminder row at once.
        assertEquals(Collections.singletonList("Vitamins|" + message), reminderText());
    }

    @Test
    public void repeatPreferenceStoresWhatItsDialogSays() {
        SettingsActivity s = open();
        click(s, "p_notification");
        click(s, "p_note_notify");
        String key = "lp_notification_repeat_note";
        ListView rows = repeatRows(s, key);
        // The repeat list has eight rows; row 7, the last, is the custom entry that shows a
        // minutes field.
        assertEquals(8, rows.getCount());
        shadowOf(rows).performItemClick(2);
        idle();
        // Row 2 stores 300000 ms, that is 5 minutes, and picking a preset closes the dialog.
        assertEquals("300000", prefs.getString(key, null));
        assertFalse(dialog().isShowing());
        // A custom value of 0 minutes is refused, so the earlier 300000 stays.
        repeatCustom(s, key, "0");
        assertEquals("300000", prefs.getString(key, null));
        // Custom minutes are stored in milliseconds: 45 × 60000 = 2700000.
        repeatCustom(s, key, "45");
        assertEquals("2700000", prefs.getString(key, null));
        assertEquals(app().getString(R.string.pref_notification_repeat_value) + " 45 " + app().getString(R.string.pref_notification_repeat_value_unit),
                page(s).findPreference(key).getSummary());
        rows = repeatRows(s, key);
        // Reopening the dialog selects the custom row and fills in the stored 45 minutes.
        assertEquals(7, rows.getCheckedItemPosition());
        assertEquals("45", ((EditText) dialog().findViewById(R.id.custom_value)).getText().toString());

    }

    /**
     * Clicking the preference opens its dialog, and the list is looked up by the app's own list id
     * inside it.
     */
    private ListView repeatRows(SettingsActivity s, String key) {
        click(s, key);
        return (ListView) dialog().findViewById(R.id.list);
    }

    /**
     * Chooses the custom row, checks that its input is shown, types the minutes and confirms. The
     * caller checks afterwards whether the value was accepted.
     */
    private void repeatCustom(SettingsActivity s, String key, String minutes) {
        ListView rows = repeatRows(s, key);
        shadowOf(rows).performItemClick(7);
        idle();
        AlertDialog dialog = dialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.custom_item).getVisibility());
        ((EditText) dialog.findViewById(R.id.custom_value)).setText(minutes);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Works for any preference whose dialog holds one EditText; the text is confirmed with the
     * positive button.
     */
    private void enter(SettingsActivity s, String key, String text) {
        click(s, key);
        AlertDialog dialog = dialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * One "alarm_title|alarm_message" string per row of the reminder table, in the provider's
     * default order.
     */
    private List<String> reminderText() {
        return rows(PillReminderProvider.ALARM_URI, null, "alarm_title", "alarm_message");
    }

    /**
     * The most recently shown dialog, since each click opens a new one.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void back(SettingsActivity s) {
        s.onBackPressed();
        idle();
    }

    /**
     * Clicks the action bar's home item, which is how Up is delivered to the activity.
     */
    private static void up(SettingsActivity s) {
        shadowOf(s).clickMenuItem(android.R.id.home);
        idle();
    }

    private static SettingsActivity open() {
        return open(SettingsActivity.class, null);
    }

    private static void assertTitle(SettingsActivity s, int title) {
        // Compares against the support action bar title, which changes as pages are pushed and
        // popped.
        assertEquals(s.getString(title), s.getSupportActionBar().getTitle());
    }
}
