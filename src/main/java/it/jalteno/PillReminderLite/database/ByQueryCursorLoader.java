package it.jalteno.PillReminderLite.database;

import android.content.Context;
import android.database.Cursor;

import it.jalteno.PillReminderLite.util.PillReminderDb;

import org.joda.time.LocalDateTime;

/**
 * A subclass of {@link AbstractCursorLoader} that queries the database based on the provided {@link LocalDateTime}.
 */
public final class ByQueryCursorLoader extends AbstractCursorLoader {
    
    @Override
    public Object loadInBackground() {
	return queryCursor();
    }
    
    private Context context;
    /**
     * Without a query, no cursor is loaded.
     */
    private LocalDateTime query;
    
    /**
     * Creates a new instance of this loader associated with the provided context and querying data based on the provided {@link LocalDateTime}.
     * 
     * @param context
     *            A valid {@link Context}.
     * @param query
     *            The value the query is based on.
     */
    public ByQueryCursorLoader(Context context, LocalDateTime query) {
	super(context);
	this.context = context;
	this.query = query;
    }
    
    @Override
    public Cursor queryCursor() {
	Cursor cursor = null;
	// A null context or a null query gives a null cursor, with no observer registered.
	if (context != null && query != null) {
	    cursor = PillReminderDb.getLatestContraceptionCursor(context, query);
	    if (cursor != null) {
		registerObserver(cursor);
	    }
	}
	return cursor;
    }
}
