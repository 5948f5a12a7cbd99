package it.jalteno.PillReminderLite;

import com.nispok.snackbar.b.a_2;
import it.jalteno.PillReminderLite.util.BackgroundWorkHelper;
import org.joda.time.LocalDateTime;

/**
 * Keeps the activity and date from construction, but the work runs with the application context.
 */
class ReminderSnackbarActionOne implements a_2 {

	final PillReminderMain activity;
	final LocalDateTime date;

	ReminderSnackbarActionOne(PillReminderMain activity, LocalDateTime date) {
		this.activity = activity;
		this.date = date;
	}

	@Override
	public void a() {
		BackgroundWorkHelper.deleteContraceptionPause2(activity.getApplicationContext(), date);
	}

}
