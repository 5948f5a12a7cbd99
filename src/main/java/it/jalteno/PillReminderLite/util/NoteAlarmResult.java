/*
 * Plain holder of the ids and alarm text that a note insert or edit returns; every field is public
 * and starts as -1 or null.
 */
package it.jalteno.PillReminderLite.util;

import org.joda.time.LocalDateTime;

/**
 * What PillReminderDb.insertNote and editNote give back: the note row, its alarm row and what
 * the alarm shows. -1 marks an id that was not written.
 */
public class NoteAlarmResult {

    public long noteId = -1;

    public int alarmId = -1;

    public String title = null;

    public String message = null;

    /**
     * The alarm time: the note's day at its reminder time. Null when the note has no reminder.
     */
    public LocalDateTime dateTime = null;

    public NoteAlarmResult() {

    }
}
