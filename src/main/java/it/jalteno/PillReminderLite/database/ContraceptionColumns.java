package it.jalteno.PillReminderLite.database;

/**
 * Columns for the 'contraception_data' table.
 */
public interface ContraceptionColumns {
    
    /**
     * (see '_id' in {@code BaseColumns})
     */
    public static final String ID = "_id";
    
    /**
     * The date of this log entry.
     */
    public static final String LOG_DATE = "log_date";
    
    /**
     * The offset from the planned time to the executed time.
     */
    public static final String OFFSET = "log_offset";
    
    /**
     * The contraception day associated with this log entry.
     */
    public static final String CONTRACEPTION_DAY = "log_contraception_day";
    
    /**
     * The contraception flags associated with this log entry.
     */
    public static final String CONTRACEPTION_FLAGS = "log_contraception_flags";
    
    /**
     * The time of the planned notification.
     */
    public static final String PLANNED_NOTIFICATION = "log_planned_notification";
    
    /**
     * The time of the executed notification.
     */
    public static final String EXECUTED_NOTIFICATION = "log_executed_notification";
    
    /**
     * The number of executed notifications.
     */
    public static final String EXECUTED_NOTIFICATION_COUNT = "log_executed_notification_count";
    
    /**
     * The interval between two notifications.
     */
    public static final String NOTIFICATION_INTERVAL = "log_notification_interval";
    
    /**
     * The time the notification was closed.
     */
    public static final String CLOSED_NOTIFICATION = "log_closed_notification";
    
    /**
     * The date the contraception cycle started at.
     */
    public static final String CONT_STARTDATE = "log_cont_startdate";
    
    /**
     * The type of contraception used.
     */
    public static final String CONT_TYPE = "log_cont_type";
    
    /**
     * The contraception template.
     */
    public static final String CONT_TEMPLATE = "log_cont_template";
    
    /**
     * The number of active days in a cycle.
     */
    public static final String CONT_ACTIVE_DAYS = "log_cont_active_days";
    
    /**
     * The number of pause days in a cycle.
     */
    public static final String CONT_PAUSE_DAYS = "log_cont_pause_days";
    
    /**
     * A flag (0 or 1) describing if this cycle uses placebos.
     */
    public static final String CONT_PLACEBO = "log_cont_placebo";
    
    /**
     * The duration of this contraception planning in days.
     */
    public static final String CONT_DURATION_DAYS = "log_cont_duration_days";
    
    /**
     * The notification delay.
     */
    public static final String DELAY_NOTIFICATION_MIN = "log_delay_notification_min";
    
}
