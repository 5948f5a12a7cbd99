/*
 * When the snackbar action is tapped, starts a new contraception cycle at the date given at
 * construction, through BackgroundWorkHelper with the application context rather than the activity
 * itself.
 */
package it.jalteno.PillReminderLite;

import com.nispok.snackbar.listeners.ActionClickListener;
import it.jalteno.PillReminderLite.util.BackgroundWorkHelper;
import org.joda.time.LocalDateTime;

class UndoDeleteNewCycleAction implements ActionClickListener {

	/**
	 * Used only to reach the application context at tap time.
	 */
	final PillReminderMain activity;
	final LocalDateTime date;

	UndoDeleteNewCycleAction(PillReminderMain activity, LocalDateTime date) {
		this.activity = activity;
		this.date = date;
	}

	/**
	 * Uses the application context and the date fixed when this action was built.
	 */
	@Override
	public void onActionClicked(com.nispok.snackbar.Snackbar snackbar) {
		BackgroundWorkHelper.newContraceptionCycle(activity.getApplicationContext(), date);
	}

}
