package it.jalteno.PillReminderLite.util;

import android.content.ContentProvider;

import it.jalteno.PillReminderLite.database.ReminderDatabaseHelper;

/**
 * Simple content provider to handle database.
 * 
 */
public abstract class MyContentProvider extends ContentProvider {

    /**
     * Database.
     */
    private ReminderDatabaseHelper dbHelper;
    
    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#onCreate()
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Get current db helper, recreating it when the database version differs or it was restored.
     * 
     * @return The current db helper
     */
    protected synchronized ReminderDatabaseHelper getDbHelper() {
        // Created lazily on first use rather than in onCreate.
        if (dbHelper == null) {
            dbHelper = new ReminderDatabaseHelper(getContext());
        }
        else if(dbHelper.getReadableDatabase().getVersion() != 6 || BackupHelper.isDatabaseRestored()) {
            dbHelper.close();
            dbHelper = new ReminderDatabaseHelper(getContext());
            BackupHelper.clearDatabaseRestored();
        }
        return dbHelper;
    }
}
