/*
 * Toolbar menu handler for the notification screen. The close item finishes the activity and
 * returns true; any other item returns false and is left to other handlers.
 */
package it.jalteno.PillReminderLite;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

class NotificationMenuListener implements Toolbar.OnMenuItemClickListener {

	final NotificationActivity activity;

	NotificationMenuListener(NotificationActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		boolean isAvailable = false;
		if (item.getItemId() == R.id.menu_close) {
			activity.finish();
			isAvailable = true;
		}
		return isAvailable;
	}

}
