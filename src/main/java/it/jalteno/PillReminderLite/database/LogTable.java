package it.jalteno.PillReminderLite.database;

/**
 * The 'log' table definition.<br>
 * <br>
 * All datetime values in this table are stored as TEXT.
 */
public final class LogTable implements LogColumns {
    
    public static final String TABLE_NAME = "log";
    
    /**
     * DATE defaults to the current UTC date as eight YYYYMMDD digits. Because of UNIQUE, a second
     * defaulted row on the same day fails.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
	    + DATE + " TEXT UNIQUE NOT NULL DEFAULT (strftime('%Y%m%d', 'now')),"
	    + OFFSET + " INTEGER,"
	    + CONTRACEPTION + " INTEGER,"
	    + CONTRACEPTION_TAKEN + " INTEGER,"
	    + ALARM_TIME + " TEXT NOT NULL);";
    
    public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
}
