package it.jalteno.PillReminderLite.database;

/**
 * The 'note' table definition.<br>
 * <br>
 * Dates are stored as INTEGER unix time; the alarm time is stored as TEXT.
 */
public final class NoteTable implements NoteColumns {
    
    public static final String TABLE_NAME = "note";
    
    /**
     * 24-hour hours and minutes, for example "07:30".
     */
    public static final String TIME_FORMAT = "HH:mm";
    
    /**
     * ALARM_TIME and ALARM_CONFIRMED are nullable, so a note may have no alarm at all.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + DATE + " INTEGER NOT NULL," + TIMESTAMP + " INTEGER NOT NULL,"
	    + TEXT + " TEXT NOT NULL," + ALARM_TIME + " TEXT," + ALARM_CONFIRMED + " INTEGER);";
    
    public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
}
