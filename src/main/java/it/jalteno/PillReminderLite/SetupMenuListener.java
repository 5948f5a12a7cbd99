/*
 * Handles toolbar menu clicks on the setup screen. The close item finishes the activity and
 * returns true, and any other item returns false so the click is left unhandled.
 */
package it.jalteno.PillReminderLite;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

class SetupMenuListener implements Toolbar.OnMenuItemClickListener {

	final SetupActivity setupActivity;

	SetupMenuListener(SetupActivity setupActivity) {
		this.setupActivity = setupActivity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		boolean handled = false;

		// check menu
		switch (item.getItemId()) {

			// close action
			case R.id.menu_close:
				setupActivity.finish();
				handled = true;
				break;

			default:
				break;
		}

		return handled;
	}
}
