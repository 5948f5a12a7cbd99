/*
 * Runs as a repeating countdown step for the overview. Each run turns the target alarm time held
 * as the task input into a TimeDifference, then re-posts itself on the fragment's handler one
 * minute ahead. The loop therefore keeps going until its callbacks are removed from that handler.
 */
package it.jalteno.PillReminderLite.fragments;

import android.content.Context;
import android.os.SystemClock;

import it.jalteno.PillReminderLite.util.ContextTask;
import it.jalteno.PillReminderLite.util.NotificationHelper;
import it.jalteno.PillReminderLite.util.TimeDifference;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDateTime;

class CountdownLoader extends ContextTask {
	final OverviewFragment fragment;

	CountdownLoader(OverviewFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	// Computes the remaining time and reschedules itself every minute
	@Override
	public Object compute(Context c, Object i) {
		TimeDifference data = NotificationHelper.generateNotificationMessage(context, (LocalDateTime) input);
		// postAtTime works on the uptime clock, so the next run is scheduled as uptimeMillis plus
		// 60000 ms; the fragment's onPause removes this callback to end the loop.
		fragment.handler.postAtTime(this, SystemClock.uptimeMillis() + DateTimeConstants.MILLIS_PER_MINUTE);

		return data;
	}
}
