package it.jalteno.PillReminderLite.util;

import android.annotation.SuppressLint;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import it.jalteno.PillReminderLite.SettingsActivity;
import it.jalteno.PillReminderLite.database.ReminderDatabaseHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.joda.time.LocalDateTime;
import org.apache.log4j.Logger;

/**
 * Backup Helper: helper class to backup and restore shared preferences and database on sd card.
 */
public class BackupHelper
{
    private static final String LOG_TAG = "PillReminderBackup";

    /**
     * Must stay in step with the directory-name regex in listBackups: two digits each for day,
     * month, hour, minute and second, and four for the year, joined by '-' and '_'.
     */
    public static final String BACKUP_DATE_PATTERN = "dd-MM-yyyy_HH-mm-ss";

    // Result of create backup.
    public static final int RESULT_SUCCESS      = 0;    //< Backup completely successful
    public static final int RESULT_SETTINGS_SAVED  = 1; //< Only settings file was saved
    public static final int RESULT_DATABASE_SAVED  = 2; //< Only database file was saved
    public static final int RESULT_ERROR        = -1;   //< Fail to save the backup
    public static final int RESULT_NO_STORAGE   = -2;   //< The backup was not saved because the storage path is not writeable

    // Result of restore backup.
    public static final int RESTORE_INVALID     = -3;   //< Backup path no exists,  or no one of backup files no exists
    /**
     * RESULT_* and RESTORE_* share the values 0 and -1, so a code only has meaning next to the
     * method that returned it.
     */
    public static final int RESTORE_OK          = 0;    //< Backup restored successfully
    public static final int RESTORE_ERROR       = -1;   //< Error during backup restore
    public static final int RESTORE_INCOMPATIBLE = -2;  //< Backup not compatible with the current application version

    // Result of restore the database backup file
    public static final int RESTORE_DB_OK  = 0;         // < Database backup restored successfully
    /**
     * These fill index 0 of the restoreBackup result. RESTORE_DB_NO_STORAGE is -3, the same number
     * as RESTORE_INVALID.
     */
    public static final int RESTORE_DB_ERROR = -1;      // < Error in restore database
    public static final int RESTORE_DB_NEWER = -2;      // < Backup database have a version number newer than the current installed
    public static final int RESTORE_DB_NO_STORAGE = -3; // < The database cannot be restored because the storage is not writable

    // Names of directories that the app uses on SD card.
    public static final String APP_DIR_NAME      = "PillReminderLite";
    public static final String BACKUP_DIR_NAME   = "backup";
    public static final String SUPPORT_DIR_NAME  = "support";

    // Backup names.
    public static final String DEVICE_INFO_FILE_NAME = "device.txt";
    public static final String LOG_FILE_NAME = "PillReminderLite.log";
    public static final String LOG_BACKUP_FILE_NAME = "PillReminderLite.log.1";
    public static final String DATABASE_BACKUP_FILE_NAME = "database.bkp";
    public static final String SETTINGS_BACKUP_FILE_NAME = "settings.bkp";

    // Loggers.
    private static final Logger LOG = Logger.getLogger("PillReminderBackup");

    // Absolute path of directories.
    public static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Resolved once when the class loads; a storage path that changes afterwards is not picked up.
     */
    public static final String APP_DIR               = EXTERNAL_STORAGE_PATH + File.separator + APP_DIR_NAME;
    public static final String BACKUP_DIR            = APP_DIR + File.separator + BACKUP_DIR_NAME;
    public static final String SUPPORT_DIR           = APP_DIR + File.separator + SUPPORT_DIR_NAME;

    public static final String DEVICE_INFO_FILE      = SUPPORT_DIR + File.separator + DEVICE_INFO_FILE_NAME;
    public static final String LOG_FILE              = SUPPORT_DIR + File.separator + LOG_FILE_NAME;
    public static final String LOG_BACKUP_FILE       = SUPPORT_DIR + File.separator + LOG_BACKUP_FILE_NAME;

    // Other variables.
    private static boolean databaseRestored = false;
    /**
     * Shared by createBackup, createSupportFiles and listBackups, so all three follow
     * BACKUP_DATE_PATTERN.
     */
    private static final org.joda.time.format.DateTimeFormatter backupDateFormatter = org.joda.time.format.DateTimeFormat.forPattern(BACKUP_DATE_PATTERN);
    /**
     * Once true it is never reset, so ensureDirectories stops checking the storage state after the
     * first mounted call.
     */
    private static boolean directoriesCreated = false;

    // Classes that may appear in a settings backup file.
    private static final Set<String> SETTINGS_BACKUP_CLASSES = new HashSet<String>(Arrays.asList(
            "java.util.HashMap", "java.util.HashSet", "java.lang.String", "java.lang.Number",
            "java.lang.Boolean", "java.lang.Integer", "java.lang.Long", "java.lang.Float"));

    // The backup manager.
    private BackupManager backupManager;

    /**
     * Check if the backup manager is available.
     */
    public static boolean isBackupManagerAvailable()
    {
        boolean ris = false;
        try
        {
            // Looked up by name so that a platform without the class yields false instead of an
            // error.
            Class.forName("android.app.backup.BackupManager");
            ris = true;
        }
        catch (Exception e)
        {

        }
        return ris;
    }

    /**
     * Notify that a change occurred. You can call this method to inform BackupManager about a data change.
     */
    @SuppressLint("NewApi")
    public void notifyDataChanged()
    {
        backupManager.dataChanged();
    }

    /**
     * Constructor.
     * @param context the context of the application.
     */
    @SuppressLint("NewApi")
    public BackupHelper(Context context)
    {
        // Construct only when isBackupManagerAvailable() returns true, because the class must
        // exist on the device.
        backupManager = new BackupManager(context);
    }

    /**
     * Ensure the directory structure required by the app for backup purposes is created.
     * @return true if the directory exists or was successfully created, false if the directory doesn't exist or
     * can't be created.
     */
    public static boolean ensureDirectories()
    {
        // Directories are made only while external storage is mounted. The flag is set whatever
        // mkdirs returns.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && !directoriesCreated)
        {
            new File(APP_DIR).mkdirs();
            new File(BACKUP_DIR).mkdirs();
            new File(SUPPORT_DIR).mkdirs();
            directoriesCreated = true;
        }

        // False while storage has never been mounted at a call; true for the rest of the process
        // after that.
        return directoriesCreated;
    }

    /**
     * Backup all app preferences to a file using java.io.ObjectOutputStream.
     * @param wrapper Context useful to reach shared preferences
     * @param destination output backup file.
     * @return true if settings were correctly saved, false otherwise.
     */
    public static boolean backupSettingsToFile(ContextWrapper wrapper, File destination)
    {
        boolean ris = false;
        ObjectOutputStream oos = null;
        try
        {
            // The destination is created or truncated before the preferences are read, so a failed
            // write can leave an empty or partial file while returning false.
            try
            {
                // Backup shared prefs to the disk
                oos = new ObjectOutputStream(new FileOutputStream(destination));
                // The whole preference map is written as one object; restoreSettingsFromFile
                // reads it back with a single readObject.
                SharedPreferences prefs = SettingsActivity.getAppPreferences(wrapper);
                oos.writeObject(prefs.getAll());
                ris = true;
            }
            catch (Exception e)
            {
                LOG.error("backupSettingsToFile(): ", e);
            }
        }
        finally
        {
            if (oos != null)
            {
                try
                {
                    // Flush before close so buffered object data reaches the file. An error here
                    // means the file is incomplete, so the result is false.
                    oos.flush();
                    oos.close();
                }
                catch (Exception xe)
                {
                    LOG.error("backupSettingsToFile(): ", xe);
                    ris = false;
                }
            }
        }
        return ris;
    }

    /**
     * Open a settings backup file, accepting only the classes used to store preferences.
     */
    private static ObjectInputStream openSettingsInput(File source) throws IOException
    {
        // resolveClass runs for every class descriptor in the stream, superclasses included, so
        // Number must be listed for Integer, Long and Float to load.
        return new ObjectInputStream(new FileInputStream(source))
        {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
            {
                // Any other class stops reading with InvalidClassException, which
                // restoreSettingsFromFile reports as RESTORE_ERROR. A new preference type needs
                // its class added to SETTINGS_BACKUP_CLASSES.
                if (!SETTINGS_BACKUP_CLASSES.contains(desc.getName()))
                {
                    throw new InvalidClassException(desc.getName(), "Unexpected class in settings backup");
                }
                return super.resolveClass(desc);
            }
        };
    }

    /**
     * Restore application settings from a backup using the java ObjectInputStream.
     * @param wrapper Context needed to get shared preferences
     * @param source The backup file.
     * @return status integer: RESTORE_OK if the operation is successfully completed.
     * RESTORE_ERROR or RESTORE_INCOMPATIBLE otherwise. Note that RESTORE_INCOMPATIBLE is returned only if the
     * backup settings version is newer than the installed app version.
     */
    public static int restoreSettingsFromFile(ContextWrapper wrapper, File source)
    {
        int ris = RESTORE_ERROR;
        ObjectInputStream ois = null;

        // Get the app actual version.
        int actual_versionCode = -1;
        // If the installed version cannot be read, actual_versionCode stays -1 and the
        // newer-version check below is skipped.
        try
        {
            PackageInfo package_info = wrapper.getPackageManager().getPackageInfo(wrapper.getPackageName(), 0);
            actual_versionCode = package_info.versionCode;
        }
        catch (Exception e)
        {

        }

        try
        {
            try
            {
                // Opening first means a missing or unreadable file fails before the preferences
                // are touched.
                ois = openSettingsInput(source);
                ris = RESTORE_ERROR;

                // Get SharedPreferences only after opening backup file to avoid overwriting previous settings
                // if there is an error!!!
                SharedPreferences prefs = SettingsActivity.getAppPreferences(wrapper);
                SharedPreferences.Editor prefEdit = prefs.edit();
                // clear() only marks the editor; the stored preferences change only on commit().
                prefEdit.clear();
                // The file must hold a map with String keys; any other object throws and ends in
                // RESTORE_ERROR with nothing committed.
                Map<String, ?> entries = (Map<String, ?>) ois.readObject();

                // Process preferences.
                for (Map.Entry<String, ?> entry : entries.entrySet()) 
            	{
                    Object v = entry.getValue();
                    String key = entry.getKey();

                    // If the preferences version number is newer than the actual version,
                    // then return with status RESTORE_INCOMPATIBLE.
                    if (actual_versionCode != -1 && key.equals("package_version"))
                    {
                        // A package_version that is not an Integer throws here and ends in
                        // RESTORE_ERROR. Example: backup version 12 on installed 10 stops the
                        // loop, while 10 on 12 is restored.
                        if (actual_versionCode < (Integer) v)
                        {
                            LOG.warn("WARNING: You cannot restore a newer version of app settings as the actual app version: " + "backup version: " + (Integer)v + " actual version: " + actual_versionCode);
                            ris = RESTORE_INCOMPATIBLE;
                            // Entries already put are dropped along with the uncommitted editor.
                            break;
                        }
                    }

                    // Restore preferences.
                    if (v instanceof Boolean)
                	{
                        prefEdit.putBoolean(key, ((Boolean) v).booleanValue());
                	}
                    else if (v instanceof Float)
                	{
                        prefEdit.putFloat(key, ((Float) v).floatValue());
                	}
                    else if (v instanceof Integer)
                	{
                        prefEdit.putInt(key, ((Integer) v).intValue());
                	}
                    else if (v instanceof Long)
                	{
                        prefEdit.putLong(key, ((Long) v).longValue());
                	}
                    else if (v instanceof String)
                	{
                        prefEdit.putString(key, ((String) v));
                	}
                }

                // Commit the result if the version number is not newer.
                if (ris != RESTORE_INCOMPATIBLE)
                {
                    // The boolean result of commit() is not checked, so RESTORE_OK follows either
                    // way.
                    prefEdit.commit();
                    ris = RESTORE_OK;
                }
                else
                {
                    if (ois != null)
                    {
                        // Close the backup file.
                        ois.close();
                    }

                    // Report the incompatible backup without committing the settings.
                    throw new Exception("Backup not compatible with this app version!");
                }
            }
            // Restore was not successful.
            catch (Exception e)
            {
                LOG.error("restoreSettingsFromFile(): ", e);
            }
        }
        finally
        {
            if (ois != null)
            {
                try
                {
                    ois.close();
                }
                catch (Exception xe)
                {
                    LOG.error("restoreSettingsFromFile(): ", xe);
                }
            }
        }
        return ris;
    }

    /**
     * Backup database to destination file in binary mode.
     * @param wrapper wrapper be able to reach the database file path.
     * @param destination the destination file where to backup the database.
     * @return true if database backup was completed successfully.
     */
    public static boolean backupDatabaseToFile(ContextWrapper wrapper, File destination)
    {
        boolean ris = false;
        try
        {
            // Get the database path.
        	String database_path = getDatabaseFilePath(wrapper);

            // Copy the file to the destination.
        	if (database_path != null)
        	{
                // Copies the live database file as is. A null path from the lookup leaves the
                // result false without trying a copy.
                ris = ReminderUtils.copyFile(database_path, destination.getAbsolutePath());
        	}
        }
        catch (Exception e)
        {
            LOG.error("backupDatabaseToFile(): ", e);
        }
        return ris;
    }

    /**
     * Restore database from a backup file.
     * @param wrapper the context of the application.
     * @param source the backup file of the database.
     * @return RESTORE_DB_OK if database was restored successfully, another constant with error cause otherwise.
     */
    public static int restoreDatabaseFromFile(ContextWrapper wrapper, File source)
    {
        int ris = RESTORE_DB_ERROR;

        try
        {
            // Open the backup database and get its version number.
            SQLiteDatabase backupDB = SQLiteDatabase.openDatabase(source.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
            // The backup is opened read-only just to read its version. A file that is not a
            // database throws, and the result stays RESTORE_DB_ERROR.
            int backupDbVersion = backupDB.getVersion();
            backupDB.close();

            // Open the active database and get its version number.
            ReminderDatabaseHelper databaseHelper = new ReminderDatabaseHelper(wrapper);
            // The installed database version is the baseline. Both handles are closed before any
            // file is overwritten.
            SQLiteDatabase actualDB = databaseHelper.getReadableDatabase();
            int actualDbVersion = actualDB.getVersion();
            actualDB.close();

            // Check if the backup db have an higher db version that the current one. If so don't perform the restore.
            if (backupDbVersion > actualDbVersion)
            {
                // Example: backup version 5 over installed 4 is refused; 4 over 5, or 5 over 5, is
                // copied.
                LOG.warn("WARNING: You cannot restore a newer version of app database as the actual app version: " + "backup version: " + backupDbVersion + " actual version: " + actualDbVersion);
                ris = RESTORE_DB_NEWER;
            }
            // Restore the database if the installed version is equal or newer.
            else
            {
                // The alarms of the database about to be replaced would stay registered otherwise.
                NotificationHelper.disableAllNotifications(wrapper);
                // The target name must match the one in getDatabaseFilePath. A failed copy keeps
                // RESTORE_DB_ERROR and leaves the flag unchanged.
                if (ReminderUtils.copyFile(source.getAbsolutePath(), wrapper.getDatabasePath("pillreminder.db").getAbsolutePath()))
                {
                    databaseRestored = true;
                    ris = RESTORE_DB_OK;
                }
            }
        }
        catch (Exception e)
        {
            LOG.error("restoreDatabaseFromFile(): ", e);
        }
        return ris;
    }

    /**
     * Check if the database has been successfully restored.
     * @return true if the database has been restored, false otherwise.
     */
    public static boolean isDatabaseRestored()
    {
        // Static flag set only by a successful database restore. It stays true for the whole
        // process until clearDatabaseRestored() runs.
        return databaseRestored;
    }

    /**
     * Reset the flag that tells if the database has been restored successfully.
     */
    public static void clearDatabaseRestored()
    {
        databaseRestored = false;
    }

    /**
     * Create a backup of the application.
     * @param wrapper the context of the application.
     * @return BackupHelper value of result.
     */
    public static int createBackup(ContextWrapper wrapper)
    {
        int ris = RESULT_ERROR;

        // Ensure that the directories exists.
        if (ensureDirectories())
        {
            // Create the backup directory.
            File backup_dir = new File(BACKUP_DIR + File.separator + backupDateFormatter.print(new LocalDateTime()));
            // The mkdir result is ignored: if the directory is missing, both writes fail and the
            // result is RESULT_ERROR. Backups started within the same second share one directory
            // name.
            backup_dir.mkdir();

            // Store a boolean indicating if the settings has been saved successfully.
            boolean settings_saved = backupSettingsToFile(wrapper, new File(backup_dir.getAbsoluteFile() + File.separator + SETTINGS_BACKUP_FILE_NAME));

            // Store a boolean indicating if the database has been saved successfully.
            boolean database_saved = backupDatabaseToFile(wrapper, new File(backup_dir.getAbsoluteFile() + File.separator + DATABASE_BACKUP_FILE_NAME));

            // No error during backup data.
            if (database_saved && settings_saved)
            {
                ris = RESULT_SUCCESS;
            }
            // No error during settings backup.
            else if (settings_saved)
            {
                // RESULT_SETTINGS_SAVED means the database copy failed; RESULT_DATABASE_SAVED
                // below means the settings write failed.
                ris = RESULT_SETTINGS_SAVED;
            }
            // No error during database backup.
            else if (database_saved)
            {
                ris = RESULT_DATABASE_SAVED;
            }
            // An error occurred.
            else
            {
                ris = RESULT_ERROR;
            }
        }
        else
        {
            // Returned when ensureDirectories() is false, before any directory or file is touched.
            ris = RESULT_NO_STORAGE;
        }
        return ris;
    }

    /**
     * Restore a backup.
     * @param wrapper the context of the application.
     * @param backup_dir the backup directory.
     * @return array of integers containing the result of operation. The first element contains the result of the
     * restore of the database, the second element contains the result of the restore of the settings.
     */
    public static int[] restoreBackup(ContextWrapper wrapper, File backup_dir)
    {
        // Never returned as null: index 0 holds the database result, index 1 the settings result.
        int [] ris = null;

        // Ensure that the directories exists.
        if (ensureDirectories())
        {
            // Restore settings from backup file.
            int restore_settings_result = restoreSettingsFromFile(wrapper, new File(backup_dir.getAbsoluteFile() + File.separator + SETTINGS_BACKUP_FILE_NAME));

            // Restore database from backup file.
            int restore_database_result = restoreDatabaseFromFile(wrapper, new File(backup_dir.getAbsoluteFile() + File.separator + DATABASE_BACKUP_FILE_NAME));

            // The database or the settings have been restored.
            if (restore_database_result == RESTORE_DB_OK || restore_settings_result == RESTORE_OK)
            {
                // Update the widgets
                ReminderUtils.updateWidgets((Context) wrapper);

                // Enable notifications if necessary.
                if (SettingsActivity.getAppPreferences(wrapper).getBoolean("cb_notification_enable", false))
                {
                    // The notification flag is read after the restore, so it reflects the restored
                    // settings. Widgets and alarm are refreshed only when at least one part
                    // succeeded.
                    NotificationHelper.recalculateContraceptionAlarm(wrapper, true, true);
                }
            }
            // Settings are restored before the database, and both are attempted even when the
            // first one fails.
            ris = new int[]{restore_database_result, restore_settings_result};
        }
        else
        {
            // Both slots carry RESTORE_DB_NO_STORAGE (-3); in the settings slot that number equals
            // RESTORE_INVALID.
            ris = new int[]{RESTORE_DB_NO_STORAGE, RESTORE_DB_NO_STORAGE};
        }
        return ris;
    }

    /**
     * Get the backup list.
     * @param wrapper the wrapper of the application context.
     * @return list of Date representing the backup list. The list is ordered: newer backups are at first of the list.
     */
    public static ArrayList listBackups(ContextWrapper wrapper)
    {
        // Raw list, because ReverseDateComparator casts each element to Date. It is empty when
        // storage is unavailable or no directory qualifies.
        ArrayList backup_dirs = new ArrayList();

        // Ensure that the directories exists.
        if (ensureDirectories())
        {
            File[] backups = new File(BACKUP_DIR).listFiles();

            for (int i=0; backups != null && i < backups.length; i++)
            {
                // A backup is found.
                if (backups[i].isDirectory() && backups[i].getName().matches("[0-9]{2}-[0-9]{2}-[0-9]{4}_[0-9]{2}-[0-9]{2}-[0-9]{2}"))
                {
                    // Only directories whose names have the BACKUP_DATE_PATTERN shape reach here.
                    // A name that still fails to parse is logged and skipped.
                    try
                    {
                        // Parse the date from the directory name.
                        backup_dirs.add(backupDateFormatter.parseLocalDateTime(backups[i].getName()).toDate());

                        LOG.trace("Found backup: " + backups[i].getName());
                    }
                    catch (Exception e)
                    {
                        LOG.error("getBackupDirectories(): ", e);
                    }
                }
            }

            // Sort the backup date list: newer backup first.
            Collections.sort(backup_dirs, new ReverseDateComparator());
        }
        return backup_dirs;
    }

    /**
     * Delete files and directories in recursive mode.
     * @param file the path to be removed.
     */
    public static void deleteRecursive(File file)
    {
        if (file != null)
        {
            if (file.isDirectory())
            {
                // Children go first because File.delete() fails on a directory that is not empty.
                // Delete failures are not reported.
                File [] children = file.listFiles();
                for (File child : children)
                {
                    deleteRecursive(child);
                }
            }
            file.delete();
        }
    }

    /**
     * Add the target files to a zip file.
     * @param src the files to add.
     * @param target the final zip file.
     * @throws IOException if a file cannot be read or the zip file cannot be written.
     */
    static public void zipFiles(String[] src, String target) throws IOException
    {
        BufferedInputStream origin = null;
        // The target is created or truncated right away, so an exception from a later source
        // leaves a partial archive.
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(target)));
        // Files are copied in 2048-byte chunks: a 5000-byte file takes reads of 2048, 2048 and 904
        // bytes.
        byte data[] = new byte[2048];
        for (int i=0; i < src.length; i++)
        {
          FileInputStream fi = new FileInputStream(src[i]);
          origin = new BufferedInputStream(fi);

          // Entry for the file.
          ZipEntry entry = new ZipEntry(new File(src[i]).getName());
          // Entries are named by file name only, so two sources with the same name make
          // putNextEntry throw a ZipException for the duplicate entry.
          out.putNextEntry(entry);

          // read returns -1 only at end of file, so a zero-length file still adds an empty entry.
          for (int bytesRead = 0; (bytesRead = origin.read(data, 0, data.length)) != -1; )
          {
             out.write(data, 0, bytesRead);
          }

          // close entry
          out.closeEntry();

          // close file input stream
          origin.close();
        }

        // Close zip output stream.
        out.close();
    }

    /**
     * Get the path of the database file.
     * @param wrapper the context of the application.
     * @return the database file path, or null if an error occurred.
     */
    public static String getDatabaseFilePath(ContextWrapper wrapper)
    {
        String database_path = null;
		try
		{
			// The name must match the one restoreDatabaseFromFile copies over. Null is returned
			// if the lookup throws.
			database_path = wrapper.getDatabasePath("pillreminder.db").toString();
		}
		catch (Exception e)
		{
			LOG.error("getDatabaseFilePath(): ", e);
		}
		
		return database_path;
    }

  /**
   * Creates the support file in the SD card with database, log and info on the device.
   * @param wrapper the context of the application.
   * @param with_database true to add the database to the support files.
   * @return the support file created
   */
  public static File createSupportFiles(ContextWrapper wrapper, boolean with_database)
  {
      // Stays null when storage is unavailable or any step throws.
      File ris = null;

	  // Ensure that the directories exists.
	  if (ensureDirectories())
	  {
    	  try
    	  {
    		  List listFiles = new ArrayList<String>();

    		  // Zip file to be created.
    		  File zip_file = new File(SUPPORT_DIR + File.separator + "Support" +  "_" + backupDateFormatter.print(new LocalDateTime()) + ".zip");

    		  // Get the database file path
    		  if (with_database)
    		  {
    			  // The database is included only on request and only when its path resolves.
    			  String database_file = getDatabaseFilePath(wrapper);
    		      if (database_file != null)
    			  {
    	              listFiles.add(database_file);
    			  }
    		  }
    		  
           	  // Get the log file path
    	      File log_file = new File(wrapper.getFilesDir() + File.separator + LOG_FILE_NAME);
    		  // Log and device files are taken from the app's internal files directory, not from
    		  // the LOG_FILE or DEVICE_INFO_FILE paths. Missing logs are left out.
    		  if (log_file.exists())
    		  {
                  listFiles.add(log_file.getAbsolutePath());
    		  }

    		  // Get the log backup file path
    	      File log_backup_file = new File(wrapper.getFilesDir() + File.separator + LOG_BACKUP_FILE_NAME);
    		  if (log_backup_file.exists())
    		  {
                  listFiles.add(log_backup_file.getAbsolutePath());
    		  }
    		  
    		  // Create device info file.
    		  File device_info_file = new File(wrapper.getFilesDir() + File.separator + DEVICE_INFO_FILE_NAME);
    		  // The device info file is included only if createTroubleshootFile reports success.
    		  if (ReminderUtils.createTroubleshootFile(wrapper, device_info_file))
    		  {
                  listFiles.add(device_info_file.getAbsolutePath());
    		  }
    		  
    		  // Create the zip file.
    		  zipFiles((String[]) listFiles.toArray(new String[listFiles.size()]), zip_file.getAbsolutePath());
    		  
    		  // The archive is written to SUPPORT_DIR and named with backupDateFormatter, like the
    		  // backup directories.
    		  ris = zip_file;
    	  }
    	  catch (Exception e)
    	  {
    		  LOG.error("createSupportFiles(): ", e);
    	  }
	  }

      return ris;
	}
}
