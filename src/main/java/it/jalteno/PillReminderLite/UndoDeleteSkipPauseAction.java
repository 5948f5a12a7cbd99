/*
 * When the snackbar action is tapped, asks BackgroundWorkHelper to skip the contraception pause
 * again at the stored date, using the application context.
 */
package it.jalteno.PillReminderLite;

import com.nispok.snackbar.listeners.ActionClickListener;
import it.jalteno.PillReminderLite.util.BackgroundWorkHelper;
import it.jalteno.PillReminderLite.util.ContraceptionManager;
import org.joda.time.LocalDateTime;

class UndoDeleteSkipPauseAction implements ActionClickListener {

	final PillReminderMain activity;
	/**
	 * Kept raw; it is clamped only at tap time, so the contraception current then decides the
	 * clamp.
	 */
	final LocalDateTime date;

	UndoDeleteSkipPauseAction(PillReminderMain activity, LocalDateTime date) {
		this.activity = activity;
		this.date = date;
	}

	@Override
	public void onActionClicked(com.nispok.snackbar.Snackbar snackbar) {
		// The date is first clamped to the oldest start date of the current contraception, and only
		// that result goes to skipContraceptionPause.
		BackgroundWorkHelper.skipContraceptionPause(activity.getApplicationContext(), ContraceptionManager
				.getContraception().clampToOldestStartdate(date));
	}

}
