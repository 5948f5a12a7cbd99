/*
 * Builds SQL for a view over contraception_data that lists all its columns. The five stored
 * unix-second timestamps become local datetime text under the same names, while counts, flags,
 * offsets and cycle settings pass through unchanged.
 */
package it.jalteno.PillReminderLite.database;

/**
 * View associated with the 'contraception_data' table. This view wraps unix timestamps for readability.
 */
public final class ContraceptionViewTable implements ContraceptionColumns {
    
    public static final String VIEW_NAME = "contraception_view";
    
    /**
     * Since the aliases repeat the column names, ContraceptionColumns constants still address the
     * view. A null timestamp, such as an unset closed notification, stays null because SQLite's
     * datetime returns null for null input.
     */
    public static final String CREATE_VIEW_SQL = "create view " + VIEW_NAME + " as"
	    + " SELECT " + ID
	    + ", datetime(" + LOG_DATE + ", 'unixepoch', 'localtime') as " + LOG_DATE
	    + ", " + OFFSET
	    + ", " + CONTRACEPTION_DAY
	    + ", " + CONTRACEPTION_FLAGS
	    + ", datetime(" + PLANNED_NOTIFICATION + ", 'unixepoch', 'localtime') as " + PLANNED_NOTIFICATION
	    + ", datetime(" + EXECUTED_NOTIFICATION + ", 'unixepoch', 'localtime') as " + EXECUTED_NOTIFICATION
	    + ", " + EXECUTED_NOTIFICATION_COUNT
	    + ", " + NOTIFICATION_INTERVAL
	    + ", datetime(" + CLOSED_NOTIFICATION + ", 'unixepoch', 'localtime') as " + CLOSED_NOTIFICATION
	    + ", datetime(" + CONT_STARTDATE + ", 'unixepoch', 'localtime') as " + CONT_STARTDATE
	    + ", " + CONT_TYPE
	    + ", " + CONT_TEMPLATE
	    + ", " + CONT_ACTIVE_DAYS
	    + ", " + CONT_PAUSE_DAYS
	    + ", " + CONT_PLACEBO
	    + ", " + CONT_DURATION_DAYS
	    + ", " + DELAY_NOTIFICATION_MIN
	    + " FROM " + ContraceptionTable.TABLE_NAME + ";";
    
    /**
     * The drop has no IF EXISTS, so it fails if the view is missing.
     */
    public static final String DROP_VIEW_SQL = "drop view " + VIEW_NAME + ";";
}
