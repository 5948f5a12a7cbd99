/*
 * Loads a cursor from PillReminderDb.isNotePresent for one LocalDateTime. loadInBackground
 * delegates to queryCursor, which returns null when the context or date is null or the query gives
 * no cursor. Otherwise it registers the cursor as observed before returning it.
 */
package it.jalteno.PillReminderLite.fragments;

import android.content.Context;
import android.database.Cursor;

import it.jalteno.PillReminderLite.database.AbstractCursorLoader;
import it.jalteno.PillReminderLite.util.PillReminderDb;

import org.joda.time.LocalDateTime;

/**
 * Loads the note cursor for a single LocalDateTime value through PillReminderDb.isNotePresent.
 */
final class DateCursorLoader extends AbstractCursorLoader {

	private Context context = null;

	private LocalDateTime date = null;

	@Override
	public Object loadInBackground() {
		return queryCursor();
	}

	public DateCursorLoader(Context context, LocalDateTime date) {
		super(context);

		this.context = context;

		this.date = date;
	}
	
	@Override
	public Cursor queryCursor() {
		
		Cursor cursor = null;
		
		if (this.context != null && this.date != null) {
			
			cursor = PillReminderDb.isNotePresent(context, this.date);
			
			if (cursor != null) {
				registerObserver(cursor);
			}
		}
		
		return cursor;
	}
}
