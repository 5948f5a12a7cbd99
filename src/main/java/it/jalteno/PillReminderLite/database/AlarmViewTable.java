/*
 * Defines SQL to create and drop a view over the alarm table that returns every column. The two
 * stored unix-second timestamps come back as local datetime text under their own column names.
 */
package it.jalteno.PillReminderLite.database;

/**
 * View associated with the 'alarm' table. This view wraps unix timestamps for readability.
 */
public final class AlarmViewTable implements AlarmColumns {
    
    public static final String VIEW_NAME = "alarm_view";
    
    /**
     * Reusing the column names as aliases lets AlarmColumns constants address the view as well as
     * the table.
     */
    public static final String CREATE_VIEW_SQL = "create view " + VIEW_NAME + " as"
	    + " SELECT " + ID
	    + ", datetime(" + ORIGINAL + ", 'unixepoch', 'localtime') as " + ORIGINAL
	    + ", datetime(" + TARGET + ", 'unixepoch', 'localtime') as " + TARGET
	    + ", " + TITLE
	    + ", " + MESSAGE
	    + ", " + TYPE
	    + ", " + LOG_ID
	    + ", " + NOTE_ID
	    + " FROM " + AlarmTable.TABLE_NAME + ";";
    
    /**
     * There is no IF EXISTS here, so dropping a view that is absent raises an error.
     */
    public static final String DROP_VIEW_SQL = "drop view " + VIEW_NAME + ";";
}
