package it.jalteno.PillReminderLite.database;

/**
 * Columns for the 'log' table.
 */
public interface LogColumns {
    
    /**
     * (see '_id' in {@code BaseColumns})
     */
    public static final String ID = "_id";
    
    /**
     * The date of this log entry.
     */
    public static final String DATE = "log_date";
    
    /**
     * The offset from the planned time to the executed time.
     */
    public static final String OFFSET = "log_offset";
    
    /**
     * The contraception associated with this log entry.
     */
    public static final String CONTRACEPTION = "log_contraception";
    
    /**
     * Whether the contraception was taken.
     */
    public static final String CONTRACEPTION_TAKEN = "log_contraception_taken";
    
    /**
     * The alarm time of this log entry.
     */
    public static final String ALARM_TIME = "log_alarm_time";
}
