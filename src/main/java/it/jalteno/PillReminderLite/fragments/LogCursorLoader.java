/*
 * Loads the list data from PillReminderDb through the content resolver and hands the cursor to the
 * base loader's observer registration.
 */
package it.jalteno.PillReminderLite.fragments;

import android.content.Context;
import android.database.Cursor;

import it.jalteno.PillReminderLite.database.AbstractCursorLoader;
import it.jalteno.PillReminderLite.util.PillReminderDb;

public final class LogCursorLoader extends
		AbstractCursorLoader {

			
	public LogCursorLoader(Context context) {
		super(context);
	}

	@Override
	public Cursor queryCursor() {
		// Queried through the content resolver of the loader's own context.
		Cursor cursor = PillReminderDb
				.queryListData(getContext().getContentResolver());

		// The observer is registered only on a non-null cursor. A null query result is returned as
		// is.
		if (cursor != null) {
			registerObserver(cursor);
		}
		
		return cursor;
	}
	

}
