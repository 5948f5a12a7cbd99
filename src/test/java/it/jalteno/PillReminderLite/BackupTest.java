package it.jalteno.PillReminderLite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import it.jalteno.PillReminderLite.providers.PillReminderProvider;
import it.jalteno.PillReminderLite.util.BackupHelper;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 19: backup and restore through BackupHelper's public calls. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BackupHelper.deleteRecursive(new File(BackupHelper.BACKUP_DIR));
    }

    @After
    public void tearDown() {
        HostFixture.systemClock();
    }

    @Test
    public void backupsListNewestFirstAndOneIsRestored() {
        SharedPreferences prefs = HostFixture.pill("21-7-n", 4, true);
        LocalDateTime first = backupAt(LocalDateTime.now().minusHours(2));
        File firstDir = new File(BackupHelper.BACKUP_DIR, first.toString(BackupHelper.BACKUP_DATE_PATTERN));
        assertTrue(new File(firstDir, BackupHelper.DATABASE_BACKUP_FILE_NAME).isFile());
        assertTrue(new File(firstDir, BackupHelper.SETTINGS_BACKUP_FILE_NAME).isFile());

        int saved = templates().getCount();
        HostFixture.pill("24-4-n", 10, true);
        LocalDateTime second = backupAt(LocalDateTime.now().minusHours(1));
        List<Date> backups = BackupHelper.listBackups(HostFixture.app());
        assertEquals(second.toDate(), backups.get(0));
        assertEquals(first.toDate(), backups.get(1));

        assertArrayEquals(new int[] {BackupHelper.RESTORE_DB_OK, BackupHelper.RESTORE_OK},
                BackupHelper.restoreBackup(HostFixture.app(), firstDir));
        assertEquals("21-7-n", prefs.getString("arr_pilltypes", null));
        Cursor rows = templates();
        assertEquals(saved, rows.getCount());
        while (rows.moveToNext()) {
            assertEquals("21-7-n", rows.getString(0));
        }
        rows.close();
    }

    @Test
    public void newerBackupsAreRefusedOddFoldersSkippedAndNoStorageReported() {
        SharedPreferences prefs = HostFixture.pill("21-7-n", 4, false);
        prefs.edit().putInt("package_version", 99).commit();
        LocalDateTime at = backupAt(LocalDateTime.now().minusHours(1));
        File dir = new File(BackupHelper.BACKUP_DIR, at.toString(BackupHelper.BACKUP_DATE_PATTERN));
        SQLiteDatabase newer = SQLiteDatabase.openDatabase(new File(dir, BackupHelper.DATABASE_BACKUP_FILE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        newer.setVersion(7);
        newer.close();
        prefs.edit().putString("arr_pilltypes", "24-4-n").commit();
        HostFixture.app().getContentResolver().delete(PillReminderProvider.CONTRACEPTION_DATA_URI, null, null);
        assertArrayEquals(new int[] {BackupHelper.RESTORE_DB_NEWER, BackupHelper.RESTORE_INCOMPATIBLE},
                BackupHelper.restoreBackup(HostFixture.app(), dir));
        assertEquals("24-4-n", prefs.getString("arr_pilltypes", null));
        assertEquals(0, templates().getCount());

        new File(BackupHelper.BACKUP_DIR, "old").mkdirs();
        new File(BackupHelper.BACKUP_DIR, "31-13-2020_00-00-00").mkdirs();
        assertEquals(1, BackupHelper.listBackups(HostFixture.app()).size());

        HostFixture.freshProcess();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(BackupHelper.RESULT_NO_STORAGE, BackupHelper.createBackup(HostFixture.app()));
        assertTrue(BackupHelper.listBackups(HostFixture.app()).isEmpty());
        assertArrayEquals(new int[] {BackupHelper.RESTORE_DB_NO_STORAGE, BackupHelper.RESTORE_DB_NO_STORAGE},
                BackupHelper.restoreBackup(HostFixture.app(), dir));
    }

    private static Cursor templates() {
        return HostFixture.app().getContentResolver().query(PillReminderProvider.CONTRACEPTION_DATA_URI,
                new String[] {"log_cont_template"}, null, null, null);
    }

    private static LocalDateTime backupAt(LocalDateTime time) {
        time = time.withMillisOfSecond(0);
        DateTimeUtils.setCurrentMillisFixed(time.toDate().getTime());
        assertEquals(BackupHelper.RESULT_SUCCESS, BackupHelper.createBackup(HostFixture.app()));
        HostFixture.noon();
        return time;
    }
}
