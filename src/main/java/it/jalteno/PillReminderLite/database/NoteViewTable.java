/*
 * Defines SQL for a view over the note table. It renders the unix-second date, timestamp and alarm
 * confirmation as local datetime text, and passes the id, text and alarm time through as stored.
 */
package it.jalteno.PillReminderLite.database;

/**
 * View associated with the 'note' table. This view wraps unix timestamps for readability.
 */
public final class NoteViewTable implements NoteColumns {
    
    public static final String VIEW_NAME = "note_view";
    
    /**
     * note_alarm_time is left unwrapped because the table declares it TEXT rather than unix
     * seconds.
     */
    public static final String CREATE_VIEW_SQL = "create view " + VIEW_NAME + " as" + " SELECT " + ID
	    + ", datetime(" + DATE + ", 'unixepoch', 'localtime') as " + DATE
	    + ", datetime(" + TIMESTAMP + ", 'unixepoch', 'localtime') as " + TIMESTAMP
	    + ", " + TEXT
	    + ", " + ALARM_TIME
	    + ", datetime(" + ALARM_CONFIRMED + ", 'unixepoch', 'localtime') as " + ALARM_CONFIRMED
	    + " FROM " + NoteTable.TABLE_NAME + ";";
    
    public static final String DROP_VIEW_SQL = "drop view " + VIEW_NAME + ";";
}
