/*
 * When the snackbar action is tapped, deletes the new cycle at the date given at construction,
 * through BackgroundWorkHelper with the application context.
 */
package it.jalteno.PillReminderLite;

import com.nispok.snackbar.listeners.ActionClickListener;
import it.jalteno.PillReminderLite.util.BackgroundWorkHelper;
import org.joda.time.LocalDateTime;

class UndoNewCycleAction implements ActionClickListener {

	/**
	 * Used only to reach the application context at tap time.
	 */
	final PillReminderMain activity;
	final LocalDateTime date;

	UndoNewCycleAction(PillReminderMain activity, LocalDateTime date) {
		this.activity = activity;
		this.date = date;
	}

	/**
	 * Acts on the date captured at construction, using the application context.
	 */
	@Override
	public void onActionClicked(com.nispok.snackbar.Snackbar snackbar) {
		BackgroundWorkHelper.deleteNewCycle(activity.getApplicationContext(), date);
	}

}
