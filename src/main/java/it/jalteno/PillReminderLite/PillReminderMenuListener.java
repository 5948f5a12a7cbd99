package it.jalteno.PillReminderLite;

import android.support.design.widget.as;
import android.view.MenuItem;

class PillReminderMenuListener implements as {

	final PillReminderMain activity;

	PillReminderMenuListener(PillReminderMain activity) {
		this.activity = activity;
	}

	/**
	 * Returns true for every item and passes its raw id to selectItem.
	 */
	@Override
	public boolean a(MenuItem menuItem) {
		activity.selectItem(menuItem.getItemId());
		activity.drawerLayout.b();
		return true;
	}

}
