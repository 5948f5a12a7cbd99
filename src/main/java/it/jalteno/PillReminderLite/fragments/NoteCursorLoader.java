/*
 * Loads the note list for a given date-time range in the background, querying PillReminderDb
 * through the context's content resolver.
 */
package it.jalteno.PillReminderLite.fragments;

import android.content.Context;
import android.database.Cursor;

import it.jalteno.PillReminderLite.database.AbstractCursorLoader;
import it.jalteno.PillReminderLite.util.PillReminderDb;

import org.joda.time.LocalDateTime;

public final class NoteCursorLoader extends AbstractCursorLoader {

    /**
     * May be null; it is passed unchanged to the query.
     */
    private LocalDateTime range = null;

    public NoteCursorLoader(Context context, LocalDateTime range) {
        super(context);

        this.range = range;
    }

    @Override
    public Object loadInBackground() {
        return queryCursor();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Cursor queryCursor() {
        Cursor cursor = PillReminderDb.getNoteListData(getContext().getContentResolver(), range);
        // Only a non-null cursor is handed to the base loader's registerObserver; a null result is
        // returned as it is.
        if (cursor != null)
            registerObserver(cursor);

        return cursor;
    }
}
