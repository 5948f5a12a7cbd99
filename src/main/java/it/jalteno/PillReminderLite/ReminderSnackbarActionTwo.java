package it.jalteno.PillReminderLite;

import com.nispok.snackbar.b.a_2;
import it.jalteno.PillReminderLite.util.BackgroundWorkHelper;
import it.jalteno.PillReminderLite.util.ContraceptionManager;
import org.joda.time.LocalDateTime;

class ReminderSnackbarActionTwo implements a_2 {

	final PillReminderMain activity;
	final LocalDateTime date;

	ReminderSnackbarActionTwo(PillReminderMain activity, LocalDateTime date) {
		this.activity = activity;
		this.date = date;
	}

	@Override
	public void a() {
		// The date is first passed through h on the current contraception, and only that result
		// goes to skipContraceptionPause2.
		BackgroundWorkHelper.skipContraceptionPause2(activity.getApplicationContext(), ContraceptionManager
				.getContraception2().h(date));
	}

}
