package it.jalteno.PillReminderLite;

import com.nispok.snackbar.b.a_2;
import it.jalteno.PillReminderLite.util.BackgroundWorkHelper;
import org.a.b.ag;

/**
 * Keeps the activity and date from construction, but the work runs with the application context.
 */
class ReminderSnackbarActionOne implements a_2 {

	final PillReminderMain activity;
	final ag date;

	ReminderSnackbarActionOne(PillReminderMain activity, ag date) {
		this.activity = activity;
		this.date = date;
	}

	@Override
	public void a() {
		BackgroundWorkHelper.deleteContraceptionPause2(activity.getApplicationContext(), date);
	}

}
