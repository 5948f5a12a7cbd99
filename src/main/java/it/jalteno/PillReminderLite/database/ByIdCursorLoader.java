package it.jalteno.PillReminderLite.database;

import android.content.Context;
import android.database.Cursor;

import it.jalteno.PillReminderLite.util.PillReminderDb;

/**
 * A subclass of {@link AbstractCursorLoader} that queries the database based
 * on the provided row id.
 */
public final class ByIdCursorLoader extends AbstractCursorLoader {
    /**
     * Stays 0 unless the two-argument constructor sets it.
     */
    private int queryId = 0;
    private Context context;

    @Override
    public Object loadInBackground() {
	return queryCursor();
    }

    /**
     * Creates a new instance of this loader associated with the provided
     * context, querying with the default id 0.
     * 
     * @param context
     *            A valid {@link Context}.
     */
    public ByIdCursorLoader(Context context) {
	super(context);
	this.context = context;
    }

    /**
     * Creates a new instance of this loader associated with the provided
     * context and querying data based on the provided database id.
     * 
     * @param context
     *            A valid {@link Context}.
     * @param id
     *            A table row id.
     */
    public ByIdCursorLoader(Context context, int id) {
	super(context);
	this.context = context;
	queryId = id;
    }

    @Override
    public Cursor queryCursor() {
	Cursor cursor = null;
	// A null context yields a null cursor, and no observer is registered.
	if (context != null) {
	    cursor = PillReminderDb.getAlarmCursor(context, queryId);
	    // Only a non-null cursor gets the observer, so later content changes on it reach this
	    // loader.
	    if (cursor != null) {
		registerObserver(cursor);
	    }
	}
	return cursor;
    }
}
