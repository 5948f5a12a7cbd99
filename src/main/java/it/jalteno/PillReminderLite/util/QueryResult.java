package it.jalteno.PillReminderLite.util;

import android.database.Cursor;

/**
 * This class represent the result of a query to the Slot Table.
 */
public class QueryResult
{
  // Vars.
  public SlotTable table = null;
  /**
   * Both fields stay null until a caller fills them.
   */
  public Cursor    cursor = null;

}
