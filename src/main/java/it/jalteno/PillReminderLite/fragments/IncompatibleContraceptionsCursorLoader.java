/*
 * The tasks must set fragment.matrixCursor before this loader starts or restarts. Each load hands
 * that cursor back as is, null included.
 */
package it.jalteno.PillReminderLite.fragments;

import android.content.Context;
import android.database.Cursor;

import it.jalteno.PillReminderLite.database.AbstractCursorLoader;

/**
 * Runs no query of its own. It returns whatever cursor a task last stored in
 * fragment.matrixCursor: the contraceptions that a day action would overwrite, for each of
 * the four overwrite dialogs.
 */
class IncompatibleContraceptionsCursorLoader extends AbstractCursorLoader {

	final CalendarDayOverviewFragment fragment;

	IncompatibleContraceptionsCursorLoader(CalendarDayOverviewFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public Object loadInBackground() {
		return queryCursor();
	}

	@Override
	public Cursor queryCursor() {
		// No observer is registered here, unlike the query loaders, so only a restart brings a
		// newer cursor.
		return fragment.matrixCursor;
	}

}
