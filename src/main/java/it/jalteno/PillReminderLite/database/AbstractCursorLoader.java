package it.jalteno.PillReminderLite.database;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.Loader;

/**
 * Class can be used as base for cursor loaders. Maintains a cursor of data
 * returned by queryCursor() and ensures this cursor is closed when it is
 * replaced or when the Loader is reset.<p>
 * 
 * This class leaves implementation details for the following to clients
 * to implement:
 * 		queryCursor()
 */
public abstract class AbstractCursorLoader extends android.support.v4.content.AsyncTaskLoader {

	/** Our observer is notified whenever the monitored data changes so we can
	 * reload. */
	final Loader.ForceLoadContentObserver observer;

	/** The cursor returned to the client. */
	private Cursor cursor;
	
	/**
	 * Construct Loader object.
	 * @param context The current context.
	 */
	public AbstractCursorLoader(Context context) {
		super(context);
		// The observer is bound to this loader, so content changes reach this instance.
		observer = new Loader.ForceLoadContentObserver();
	}

	// A result that is not delivered is closed.
	@Override
	public void onCanceled(Object data) {
		closeCursor((Cursor) data);
	}

	// A delivered result replaces the current cursor.
	@Override
	public void deliverResult(Object data) {
		swapCursor((Cursor) data);
	}

	// Background load.
	@Override
	public Object loadInBackground() {
		return queryCursor();
	}

	/**
	 * Queries the cursor in the background.
	 * @return A Cursor object containing the data.
	 */
	public abstract Cursor queryCursor();
	
    /** Swaps in the new cursor, delivers it if started and closes the old one. */
	public void swapCursor(Cursor cursor){
        // A cursor that arrives after a reset would never be used, so it is closed right away.
        if (isReset()) {
            // the loader is reset, the new cursor is not needed
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        
        // The new cursor is stored before delivery, so it becomes the current cursor before it is
        // delivered.
        Cursor oldCursor = this.cursor;
        this.cursor = cursor;
        
        if (isStarted()) {
        	super.deliverResult(cursor);
        }
        
        // close old cursor if not already done
        if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
            // The identity check matters because onStartLoading() swaps in the current cursor again. Without
            // it, the cursor just delivered would be closed.
            oldCursor.close();
        }
	}
	
    @Override
    protected void onStartLoading() {
        if (cursor != null) {
            // A cursor that is already loaded is delivered again without a new query.
            swapCursor(cursor);
        }

        // load again if the content changed or nothing was loaded yet
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    /**
     * Closes a cursor that is no longer needed.
     * @param cursor The Cursor holding the data.
     */
    public void closeCursor(Cursor cursor){
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
    
	@Override
	protected void onReset() {
        super.onReset();

        // Ensure the loader has been stopped
        onStopLoading();

        // close cursor
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        // Clearing the field makes the next onStartLoading() call start a fresh load.
        cursor = null;
	}
	
	/**
	 * Registers the observer on the cursor, so that changes of its data
	 * trigger a reload.
	 * @param cursor The cursor to observe.
	 */
	protected void registerObserver(Cursor cursor){
		// The cursor must not be null.
		cursor.registerContentObserver(observer);
	}
}
