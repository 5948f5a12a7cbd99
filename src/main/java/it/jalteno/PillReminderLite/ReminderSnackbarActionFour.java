package it.jalteno.PillReminderLite;

import com.nispok.snackbar.b.a_2;
import it.jalteno.PillReminderLite.util.BackgroundWorkHelper;
import org.joda.time.LocalDateTime;

class ReminderSnackbarActionFour implements a_2 {

	final PillReminderMain activity;
	final LocalDateTime date;

	ReminderSnackbarActionFour(PillReminderMain activity, LocalDateTime date) {
		this.activity = activity;
		this.date = date;
	}

	/**
	 * Uses the application context and the date fixed when this action was built.
	 */
	@Override
	public void a() {
		BackgroundWorkHelper.newContraceptionCycle2(activity.getApplicationContext(), date);
	}

}
