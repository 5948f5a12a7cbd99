package it.jalteno.PillReminderLite.database;

/**
 * Columns for the 'alarm' table.
 */
public interface AlarmColumns {
    
    /**
     * "_id" is the row id column name that Android cursor adapters expect, which is why every
     * table here uses it.
     */
    public static final String ID = "_id";
    
    /**
     * Time/date the alarm was originally set for.
     */
    public static final String ORIGINAL = "alarm_original";
    
    /**
     * Time/date the alarm is currently set for.
     */
    public static final String TARGET = "alarm_target";
    
    /**
     * Title of the alarm.
     */
    public static final String TITLE = "alarm_title";
    
    /**
     * Message of the alarm.
     */
    public static final String MESSAGE = "alarm_message";
    
    /**
     * Type of alarm.
     */
    public static final String TYPE = "alarm_type";
    
    /**
     * ID of the originating log entry if it exists.
     */
    public static final String LOG_ID = "alarm_log_id";
    
    /**
     * ID of the originating Note entry if it exists.
     */
    public static final String NOTE_ID = "alarm_note_id";
}
