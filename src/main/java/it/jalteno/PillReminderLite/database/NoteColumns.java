package it.jalteno.PillReminderLite.database;

/**
 * Columns for the 'note' table.
 */
public interface NoteColumns {
    
    /**
     * (see '_id' in {@code BaseColumns})
     */
    public static final String ID = "_id";
    
    /**
     * The date of the note.
     */
    public static final String DATE = "note_date";
    
    /**
     * The timestamp of the note.
     */
    public static final String TIMESTAMP = "note_timestamp";
    
    /**
     * The actual text of the note.
     */
    public static final String TEXT = "note_text";
    
    /**
     * The time for an optional alarm associated with the note.
     */
    public static final String ALARM_TIME = "note_alarm_time";
    
    /**
     * The time the optional alarm associated with the note was confirmed.
     */
    public static final String ALARM_CONFIRMED = "note_alarm_confirmed";
    
}
