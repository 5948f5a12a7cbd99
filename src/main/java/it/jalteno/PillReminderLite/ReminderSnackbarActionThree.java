package it.jalteno.PillReminderLite;

import com.nispok.snackbar.b.a_2;
import it.jalteno.PillReminderLite.util.BackgroundWorkHelper;
import org.joda.time.LocalDateTime;

class ReminderSnackbarActionThree implements a_2 {

	final PillReminderMain activity;
	final LocalDateTime date;

	ReminderSnackbarActionThree(PillReminderMain activity, LocalDateTime date) {
		this.activity = activity;
		this.date = date;
	}

	/**
	 * Acts on the date captured at construction, using the application context.
	 */
	@Override
	public void a() {
		BackgroundWorkHelper.deleteNewCycle2(activity.getApplicationContext(), date);
	}

}
