/*
 * Toolbar menu handler for the change-contraception screen. The close item finishes the activity
 * and reports the click as handled; any other item returns false, so normal handling continues.
 */
package it.jalteno.PillReminderLite;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

class ChangeContraceptionMenuListener implements Toolbar.OnMenuItemClickListener {

	final ChangeContraceptionActivity activity;

	ChangeContraceptionMenuListener(ChangeContraceptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		boolean isReturn = false;
		if (item.getItemId() == R.id.menu_close) {
			activity.finish();
			isReturn = true;
		}
		return isReturn;
	}

}
