package it.jalteno.PillReminderLite;

import com.nispok.snackbar.b.a_2;
import it.jalteno.PillReminderLite.util.BackgroundWorkHelper;
import org.a.b.ag;

class ReminderSnackbarActionFour implements a_2 {

	final PillReminderMain activity;
	final ag date;

	ReminderSnackbarActionFour(PillReminderMain activity, ag date) {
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
