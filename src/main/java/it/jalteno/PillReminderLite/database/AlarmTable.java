package it.jalteno.PillReminderLite.database;

/**
 * The 'alarm' table definition.<br>
 * <br>
 * All datetime values in this table are INTEGER, stored as unix time in seconds since january 1st, 1970.
 */
public final class AlarmTable implements AlarmColumns {
    
    public static final String TABLE_NAME = "alarm";
    
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    
    /**
     * Deleting a contraception_data row sets LOG_ID to NULL here, while deleting a note deletes
     * its alarms. These actions apply only when SQLite foreign key enforcement is on.
     * AUTOINCREMENT keeps the ids of deleted alarms from being reused.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
	    + ORIGINAL + " INTEGER NOT NULL,"
	    + TARGET + " INTEGER NOT NULL,"
	    + TITLE + " TEXT NOT NULL,"
	    + MESSAGE + " TEXT NOT NULL,"
	    + TYPE + " INTEGER,"
	    + LOG_ID + " INTEGER REFERENCES " + ContraceptionTable.TABLE_NAME + " (" + ContraceptionColumns.ID + ") ON DELETE SET NULL,"
	    + NOTE_ID + " INTEGER REFERENCES " + NoteTable.TABLE_NAME + " (" + NoteColumns.ID + ") ON DELETE CASCADE);";
    
    public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
}
