/*
 * Robolectric tests that press the backup and restore rows in the settings. They check the
 * resulting toasts, stored preferences, schedule rows, notes and alarms. Each test starts with the
 * backup directory deleted. There are three cases: a round trip of backup, change and restore;
 * missing storage or a missing backup; and a newest backup that cannot be restored.
 */
package it.jalteno.PillReminderLite;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Environment;

import it.jalteno.PillReminderLite.fragments.SettingsGeneralFragment;
import it.jalteno.PillReminderLite.providers.PillReminderProvider;
import it.jalteno.PillReminderLite.util.BackupHelper;
import it.jalteno.PillReminderLite.util.PillReminderDb;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Backup and restore, from their rows in the settings. */
public class BackupTest extends HostFixture {

    @Before
    public void setUp() {
        // Without this, a backup left by an earlier test could be the one found and restored.
        BackupHelper.deleteRecursive(new File(BackupHelper.BACKUP_DIR));
    }

    @Test
    public void restoreBringsBackWhatTheBackupSaved() {
        SharedPreferences prefs = pill("21-7-n", 4, 20, true);
        ContentValues note = new ContentValues();
        note.put("note_date", PillReminderDb.toDbSeconds(today(12, 0)));
        note.put("note_timestamp", PillReminderDb.toDbSeconds(today(12, 0)));
        note.put("note_text", "Doctor");
        app().getContentResolver().insert(PillReminderProvider.NOTE_URI, note);
        SettingsActivity s = settings();
        click(s, "p_support_backup");
        assertToast(R.string.pref_support_result_done);
        // The schedule as saved, kept to compare with what the restore brings back.
        List<String> schedule = schedule();

        // A different pill type and the deleted note make the restore's effect visible, so the
        // schedule and the alarms must differ before it.
        pill("24-4-n", 10, 8, true);
        app().getContentResolver().delete(PillReminderProvider.NOTE_URI, null, null);
        assertNotEquals(schedule, schedule());
        assertNotEquals(asList(today(20, 0)), alarms());

        click(s, "p_support_restore");
        assertToast(R.string.pref_support_result_done);
        assertFalse(((SettingsGeneralFragment) page(s)).progressDialog.isShowing());
        // The preferences read before the backup now show the restored pill type again.
        assertEquals("21-7-n", prefs.getString("arr_pilltypes", null));
        assertEquals(schedule, schedule());
        assertEquals(asList("Doctor"), rows(PillReminderProvider.NOTE_URI, null, "note_text"));
        // The alarm returns to 20:00 today, matching the restored setup.
        assertEquals(asList(today(20, 0)), alarms());
    }

    @Test
    public void withoutStorageOrBackupTheRowsSaySo() {
        pill("21-7-n", 4, 20, true);
        SettingsActivity s = settings();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        click(s, "p_support_backup");
        assertToast(R.string.pref_support_result_no_storage);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(s, "p_support_restore");
        assertToast(R.string.pref_support_result_no_backup);
        // the storage goes away after the folders were made
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // The app folder is deleted while storage is missing, so the restore must report that
        // there is no backup instead of failing.
        BackupHelper.deleteRecursive(new File(BackupHelper.APP_DIR));
        click(s, "p_support_restore");
        assertToast(R.string.pref_support_result_no_backup);
    }

    /** The newer backup holds settings of a later app version, which are refused; the older one would restore. */
    @Test
    public void restoreTakesTheNewestBackupAndTellsOfItsFailure() {
        SharedPreferences prefs = pill("21-7-n", 4, 20, true);
        SettingsActivity s = settings();
        // Two backups an hour apart, and only the second holds package_version 99.
        clock(today(10, 0));
        click(s, "p_support_backup");
        prefs.edit().putInt("package_version", 99).commit();
        clock(today(11, 0));
        click(s, "p_support_backup");
        // Clears the toasts of both backups so that only the restore's toast is checked.
        ShadowToast.reset();
        click(s, "p_support_restore");
        // The restore picks the 11:00 backup and reports an error. It does not fall back to the
        // 10:00 backup.
        assertToast(R.string.pref_support_result_error);
    }

    private static List<String> schedule() {
        // The schedule as its id, date and template columns, with one string per row.
        return rows(PillReminderProvider.CONTRACEPTION_DATA_URI, "_id", "log_date", "log_cont_template");
    }

    /** The row's result was told (a restore also tells the next reminder); the toasts are then forgotten. */
    private static void assertToast(int message) {
        assertTrue(ShadowToast.showedToast(app().getString(message)));
        ShadowToast.reset();
    }
}
