package it.jalteno.PillReminderLite.fragments;

import android.content.Context;
import android.database.Cursor;

import it.jalteno.PillReminderLite.database.AbstractCursorLoader;

/**
 * Runs no query of its own. It returns whatever cursor a task last stored in
 * fragment.matrixCursor, like the other fragment loaders.
 */
class StartNewCycleCursorLoader extends AbstractCursorLoader {

	final CalendarDayOverviewFragment fragment;

	StartNewCycleCursorLoader(CalendarDayOverviewFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public Object loadInBackground() {
		return queryCursor();
	}

	@Override
	public Cursor queryCursor() {
		return fragment.matrixCursor;
	}

}
