package it.jalteno.PillReminderLite.database;

/**
 * Columns for the 'log_detail' table.
 */
public interface LogDetailColumns {
    
    /**
     * (see '_id' in {@code BaseColumns})
     */
    public static final String ID = "_id";
    
    /**
     * The unique id of the log table entry for these details.
     */
    public static final String LOG_ID = "logd_log_id";
    
    /**
     * The time of the planned notification.
     */
    public static final String PLANNED_NOTIFICATION = "logd_planned_notification";
    
    /**
     * The time of the executed notification.
     */
    public static final String EXECUTED_NOTIFICATION = "logd_executed_notification";
    
    /**
     * The number of executed notifications.
     */
    public static final String EXECUTED_NOTIFICATION_COUNT = "logd_executed_notification_count";
    
    /**
     * The interval between two notifications.
     */
    public static final String NOTIFICATION_INTERVAL = "logd_notification_interval";
    
    /**
     * The time the notification was closed.
     */
    public static final String CLOSED_NOTIFICATION = "logd_closed_notification";
    
    /**
     * The date the contraception cycle started at.
     */
    public static final String CONT_STARTDATE = "logd_cont_startdate";
    
    /**
     * The type of contraception used.
     */
    public static final String CONT_TYPE = "logd_cont_type";
    
    /**
     * The contraception template.
     */
    public static final String CONT_TEMPLATE = "logd_cont_template";
    
    /**
     * The number of active days in a cycle.
     */
    public static final String CONT_ACTIVE_DAYS = "logd_cont_active_days";
    
    /**
     * The number of pause days in a cycle.
     */
    public static final String CONT_PAUSE_DAYS = "logd_cont_pause_days";
    
    /**
     * A flag (0 or 1) describing if this cycle uses placebos.
     */
    public static final String CONT_PLACEBO = "logd_cont_placebo";
    
    /**
     * The duration of this contraception planning in days.
     */
    public static final String CONT_DURATION_DAYS = "logd_cont_duration_days";
}
