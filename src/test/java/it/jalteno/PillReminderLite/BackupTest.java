package it.jalteno.PillReminderLite;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import it.jalteno.PillReminderLite.providers.PillReminderProvider;
import it.jalteno.PillReminderLite.util.BackupHelper;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDateTime;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 19: backup and restore through BackupHelper's public calls. */
public class BackupTest extends HostFixture {

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BackupHelper.deleteRecursive(new File(BackupHelper.BACKUP_DIR));
    }

    @Test
    public void backupsListNewestFirstAndOneIsRestored() {
        SharedPreferences prefs = pill("21-7-n", 4, 20, true);
        LocalDateTime first = backupAt(LocalDateTime.now().minusHours(2));
        File firstDir = new File(BackupHelper.BACKUP_DIR, first.toString(BackupHelper.BACKUP_DATE_PATTERN));
        assertTrue(new File(firstDir, BackupHelper.DATABASE_BACKUP_FILE_NAME).isFile());
        assertTrue(new File(firstDir, BackupHelper.SETTINGS_BACKUP_FILE_NAME).isFile());

        int saved = templates().size();
        pill("24-4-n", 10, 20, true);
        LocalDateTime second = backupAt(LocalDateTime.now().minusHours(1));
        List<Date> backups = BackupHelper.listBackups(app());
        assertEquals(second.toDate(), backups.get(0));
        assertEquals(first.toDate(), backups.get(1));

        assertArrayEquals(new int[] {BackupHelper.RESTORE_DB_OK, BackupHelper.RESTORE_OK},
                BackupHelper.restoreBackup(app(), firstDir));
        assertEquals("21-7-n", prefs.getString("arr_pilltypes", null));
        assertEquals(Collections.nCopies(saved, "21-7-n"), templates());
    }

    @Test
    public void newerBackupsAreRefusedOddFoldersSkippedAndNoStorageReported() {
        SharedPreferences prefs = pill("21-7-n", 4, 20, false);
        prefs.edit().putInt("package_version", 99).commit();
        LocalDateTime at = backupAt(LocalDateTime.now().minusHours(1));
        File dir = new File(BackupHelper.BACKUP_DIR, at.toString(BackupHelper.BACKUP_DATE_PATTERN));
        SQLiteDatabase newer = SQLiteDatabase.openDatabase(new File(dir, BackupHelper.DATABASE_BACKUP_FILE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        newer.setVersion(7);
        newer.close();
        prefs.edit().putString("arr_pilltypes", "24-4-n").commit();
        app().getContentResolver().delete(PillReminderProvider.CONTRACEPTION_DATA_URI, null, null);
        assertArrayEquals(new int[] {BackupHelper.RESTORE_DB_NEWER, BackupHelper.RESTORE_INCOMPATIBLE},
                BackupHelper.restoreBackup(app(), dir));
        assertEquals("24-4-n", prefs.getString("arr_pilltypes", null));
        assertEquals(0, templates().size());

        new File(BackupHelper.BACKUP_DIR, "old").mkdirs();
        new File(BackupHelper.BACKUP_DIR, "31-13-2020_00-00-00").mkdirs();
        assertEquals(1, BackupHelper.listBackups(app()).size());

        freshProcess();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(BackupHelper.RESULT_NO_STORAGE, BackupHelper.createBackup(app()));
        assertTrue(BackupHelper.listBackups(app()).isEmpty());
        assertArrayEquals(new int[] {BackupHelper.RESTORE_DB_NO_STORAGE, BackupHelper.RESTORE_DB_NO_STORAGE},
                BackupHelper.restoreBackup(app(), dir));
    }

    private static List<String> templates() {
        return rows(PillReminderProvider.CONTRACEPTION_DATA_URI, null, "log_cont_template");
    }

    private static LocalDateTime backupAt(LocalDateTime time) {
        time = clock(time.withMillisOfSecond(0));
        assertEquals(BackupHelper.RESULT_SUCCESS, BackupHelper.createBackup(app()));
        clock(today(12, 0));
        return time;
    }
}
