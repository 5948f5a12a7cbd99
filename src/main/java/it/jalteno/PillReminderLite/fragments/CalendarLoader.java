/*
 * Loads calendar data for one date range in the background through ContraceptionManager and
 * returns the QueryResult. When the result carries a cursor, it is passed to registerObserver from
 * the ObservableCursorLoader base class.
 */
package it.jalteno.PillReminderLite.fragments;

import android.content.Context;

import it.jalteno.PillReminderLite.database.ObservableCursorLoader;
import it.jalteno.PillReminderLite.util.ContraceptionManager;
import it.jalteno.PillReminderLite.util.QueryResult;

public final class CalendarLoader extends ObservableCursorLoader {

	private Context context;

	private org.joda.time.LocalDateTime startDate;
	private org.joda.time.LocalDateTime endDate;
	
	@Override
	public Object loadInBackground() {
		return loadData();
	}

	public CalendarLoader(Context context, org.joda.time.LocalDateTime startDate, org.joda.time.LocalDateTime endDate) {
		super(context);
		this.context = context;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public QueryResult loadData() {

		QueryResult result = null;

		// Any missing context or date leaves the result null and skips the query, so callers must
		// handle a null result.
		if (context != null && startDate != null && endDate != null) {
			
			result = ContraceptionManager.getContraceptionFor(context)
					.getCalendarData(startDate, endDate, 42);
		}
		
		// Only a non-null cursor is registered; a null result or a result without a cursor is
		// returned as is.
		if (result != null && result.cursor != null) {
			registerObserver(result.cursor);
		}

		return result;

	}
}
