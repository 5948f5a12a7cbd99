package it.jalteno.PillReminderLite.database;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import it.jalteno.PillReminderLite.util.QueryResult;

public abstract class ObservableCursorLoader extends AsyncTaskLoader {

    /**
     * Registered on each loaded cursor through registerObserver.
     */
    final Loader.ForceLoadContentObserver observer;
    private QueryResult data;

    @Override
    public void onCanceled(Object o) {
        releaseData((QueryResult) o);
    }

    @Override
    public void deliverResult(Object o) {
        setData((QueryResult) o);
    }

    @Override
    public Object loadInBackground() {
        return loadData();
    }

    public ObservableCursorLoader(Context context) {
        super(context);
        this.observer = new Loader.ForceLoadContentObserver();
        this.data = null;
    }

    /**
     * Loads the data of this loader on a background thread.
     * 
     * @return The loaded {@link QueryResult}.
     */
    public abstract QueryResult loadData();

    public void setData(QueryResult newEntry) {
        if (isReset()) {
            // The Loader has been reset; ignore the result and invalidate the
            // data.
            if (newEntry != null && (newEntry.cursor != null)) {
                // This result is never stored or delivered, so it has to be closed here; nothing
                // else would close it.
                newEntry.cursor.close();
            }
            return;
        }

        QueryResult oldEntry = this.data;
        this.data = newEntry;

        // Delivery calls the superclass deliverResult, not this class's override, which would route straight
        // back into setData.
        if (isStarted()) {
            // Deliver the result
            super.deliverResult(newEntry);
        }

        // The old cursor is closed only if it differs from the new one. onStartLoading() passes the current
        // data back into setData, and closing it then would close the cursor just delivered.
        if (oldEntry != null && (oldEntry.cursor != null) && (newEntry == null || oldEntry.cursor != newEntry.cursor) && (!oldEntry.cursor.isClosed())) {
            oldEntry.cursor.close();
        }
    }

    @Override
    protected void onStartLoading() {
        // If we currently have a data, deliver it
        // immediately rather than waiting for it.
        if (this.data != null) {
            setData(this.data);

        }

        // If the data has changed since the last time it
        // was delivered, or we don't currently have the data, take
        // care of those conditions.
        if (takeContentChanged() || (this.data == null)) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    public void releaseData(QueryResult entry) {
        // Null entries, null cursors and already closed cursors are all skipped, so releasing the
        // same entry twice does nothing more.
        if (entry != null && (entry.cursor != null) && (!entry.cursor.isClosed())) {
            entry.cursor.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        if (this.data != null) {
            // Release all previously saved data
            if ((data.cursor != null) && (!data.cursor.isClosed())) {
                data.cursor.close();
            }
            // Clearing the fields as well as the reference means any other holder of this
            // QueryResult sees null rather than a closed cursor.
            data.cursor = null;
            data.table = null;
            data = null;
        }
    }

    protected void registerObserver(Cursor cursor) {
        cursor.registerContentObserver(observer);
    }
}
