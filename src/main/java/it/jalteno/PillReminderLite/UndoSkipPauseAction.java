/*
 * When the snackbar action is tapped, deletes the contraception pause at the stored date through
 * BackgroundWorkHelper.
 */
package it.jalteno.PillReminderLite;

import com.nispok.snackbar.listeners.ActionClickListener;
import it.jalteno.PillReminderLite.util.BackgroundWorkHelper;
import org.joda.time.LocalDateTime;

/**
 * Keeps the activity and date from construction, but the work runs with the application context.
 */
class UndoSkipPauseAction implements ActionClickListener {

	final PillReminderMain activity;
	final LocalDateTime date;

	UndoSkipPauseAction(PillReminderMain activity, LocalDateTime date) {
		this.activity = activity;
		this.date = date;
	}

	@Override
	public void onActionClicked(com.nispok.snackbar.Snackbar snackbar) {
		// The date is passed unchanged, unlike UndoDeleteSkipPauseAction, which clamps it to the
		// oldest start date first.
		BackgroundWorkHelper.deleteContraceptionPause(activity.getApplicationContext(), date);
	}

}
