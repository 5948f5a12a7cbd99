/*
 * Queries PillReminderDb for the delay row of the alarm given at construction and hands a non-null
 * cursor to the base loader's observer registration.
 */
package it.jalteno.PillReminderLite.fragments;

import android.content.Context;
import android.database.Cursor;

import it.jalteno.PillReminderLite.database.AbstractCursorLoader;
import it.jalteno.PillReminderLite.util.PillReminderDb;

import org.joda.time.LocalDateTime;

/**
 * Loads the notification-delay row for one alarm.
 */
final class NotificationDelayCursorLoader extends AbstractCursorLoader {
	/**
	 * A separate copy of the context, alongside the base class's, used only for the query.
	 */
	private Context context = null;
	private LocalDateTime alarm = null;

	/**
	 * Goes straight to queryCursor; the worker-thread call is where the query runs.
	 */
	@Override
	public Object loadInBackground() {
		return queryCursor();
	}

	public NotificationDelayCursorLoader(Context context, LocalDateTime alarm) {
		super(context);
		this.context = context;
		this.alarm = alarm;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Cursor queryCursor() {
		Cursor cursor = null;
		// Without a context or an alarm no query is made and null is returned. onLoadFinished
		// ignores a null cursor, which happens on the first start.
		if (context != null && alarm!=null) {
			cursor = PillReminderDb.getNotificationDelayCursor(context, alarm);
			if (cursor != null) {
				// Only a non-null cursor is registered.
				registerObserver(cursor);
			}
		}
		return cursor;
	}
}
