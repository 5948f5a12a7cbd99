/*
 * Holds the SQL to create and drop log_detail, a table of notification and cycle settings. Each of
 * its rows points at exactly one log row through logd_log_id.
 */
package it.jalteno.PillReminderLite.database;

/**
 * The 'log_detail' table definition.<br>
 * <br>
 * All datetime values in this table are stored as TEXT.
 */
public class LogDetailTable implements LogDetailColumns {
    
    public static final String TABLE_NAME = "log_detail";
    
    /**
     * logd_log_id is required, and ON DELETE CASCADE removes detail rows together with their log
     * row; SQLite enforces this only while foreign keys are enabled. Unlike contraception_data,
     * the datetime columns here are declared TEXT.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
	    + LOG_ID + " INTEGER NOT NULL REFERENCES " + LogTable.TABLE_NAME + " (" + LogColumns.ID + ") ON DELETE CASCADE,"
	    + PLANNED_NOTIFICATION + " TEXT NOT NULL,"
	    + EXECUTED_NOTIFICATION + " TEXT,"
	    + EXECUTED_NOTIFICATION_COUNT + " INTEGER DEFAULT 0,"
	    + NOTIFICATION_INTERVAL + " INTEGER DEFAULT 60000,"
	    + CLOSED_NOTIFICATION + " TEXT,"
	    + CONT_STARTDATE + " TEXT NOT NULL,"
	    + CONT_TYPE + " INTEGER NOT NULL,"
	    + CONT_TEMPLATE + " TEXT NOT NULL,"
	    + CONT_ACTIVE_DAYS + " INTEGER NOT NULL,"
	    + CONT_PAUSE_DAYS + " INTEGER NOT NULL,"
	    + CONT_PLACEBO + " INTEGER NOT NULL CHECK (" + CONT_PLACEBO + " = 0 OR " + CONT_PLACEBO + " = 1) DEFAULT 0,"
	    + CONT_DURATION_DAYS + " INTEGER);";
    
    public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
}
