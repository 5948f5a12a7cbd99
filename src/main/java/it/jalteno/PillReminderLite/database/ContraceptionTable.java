/*
 * Holds the SQL to create and drop the contraception_data table, plus six flag constants. Each
 * flag is a distinct power of two, so several can share one integer without overlap.
 */
package it.jalteno.PillReminderLite.database;

/**
 * The 'contraception_data' table definition.<br>
 * <br>
 * All datetime values in this table are INTEGER, stored as unix time in seconds since january 1st, 1970.
 */
public final class ContraceptionTable implements ContraceptionColumns {
    
    public static final String TABLE_NAME = "contraception_data";
    
    /**
     * Single-bit values combine with OR and are tested with AND; for example FLAG_1 | FLAG_4 |
     * FLAG_32 = 37, and (37 & FLAG_4) != 0 shows FLAG_4 is set.
     */
    public static final int FLAG_1 = 1;
    
    public static final int FLAG_2 = 2;
    
    public static final int FLAG_4 = 4;
    
    public static final int FLAG_8 = 8;
    
    public static final int FLAG_16 = 16;
    
    public static final int FLAG_32 = 32;
    
    /**
     * log_date defaults to the current unix time in seconds and is UNIQUE, so two rows with the
     * same second collide. The notification interval defaults to 60000, and the CHECK limits
     * placebo to 0 or 1.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + LOG_DATE + " INTEGER UNIQUE NOT NULL DEFAULT (strftime('%s', 'now'))," + OFFSET
	    + " INTEGER," + CONTRACEPTION_DAY + " INTEGER," + CONTRACEPTION_FLAGS + " INTEGER DEFAULT 0," + PLANNED_NOTIFICATION + " INTEGER," + EXECUTED_NOTIFICATION + " INTEGER,"
	    + EXECUTED_NOTIFICATION_COUNT + " INTEGER DEFAULT 0," + NOTIFICATION_INTERVAL + " INTEGER DEFAULT 60000," + CLOSED_NOTIFICATION + " INTEGER," + CONT_STARTDATE + " INTEGER NOT NULL,"
	    + CONT_TYPE + " INTEGER NOT NULL," + CONT_TEMPLATE + " TEXT NOT NULL," + CONT_ACTIVE_DAYS + " INTEGER NOT NULL," + CONT_PAUSE_DAYS + " INTEGER NOT NULL," + CONT_PLACEBO
	    + " INTEGER NOT NULL CHECK (" + CONT_PLACEBO + " = 0 OR " + CONT_PLACEBO + " = 1) DEFAULT 0," + CONT_DURATION_DAYS + " INTEGER," + DELAY_NOTIFICATION_MIN + " INTEGER);";
    
    /**
     * IF EXISTS keeps the drop from failing when the table is absent.
     */
    public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
}
