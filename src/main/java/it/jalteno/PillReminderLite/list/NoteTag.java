/*
 * Value attached to a note row's time view. It holds the owning adapter plus the note's row id,
 * text and alarm time, and the alarm time may be null.
 */
package it.jalteno.PillReminderLite.list;

import org.joda.time.LocalTime;

public class NoteTag
{
	final NoteListAdapter adapter;
	public long id;
	public String text;
	public LocalTime alarmTime;

	public NoteTag( NoteListAdapter adapter, long id, String text, LocalTime alarmTime )
	{
		this.adapter   = adapter;
		this.id        = id;
		this.text      = text;
		this.alarmTime = alarmTime;
	}
}
