package it.jalteno.PillReminderLite.database;

import android.content.Context;
import android.database.Cursor;

import it.jalteno.PillReminderLite.util.PillReminderDb;

import org.a.b.ag;

/**
 * A subclass of {@link AbstractCursorLoader} that queries the database based on the provided {@link ag}.
 */
public final class ByQueryCursorLoader extends AbstractCursorLoader {
    
    @Override
    public Object d() {
	return queryCursor();
    }
    
    private Context context;
    /**
     * Without a query, no cursor is loaded.
     */
    private ag query;
    
    /**
     * Creates a new instance of this loader associated with the provided context and querying data based on the provided {@link ag}.
     * 
     * @param context
     *            A valid {@link Context}.
     * @param query
     *            The value the query is based on.
     */
    public ByQueryCursorLoader(Context context, ag query) {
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
