/*
 * Navigation drawer handler. It passes the chosen item id to the activity's selectItem, closes the
 * drawer, and returns true so the view marks the item as selected.
 */
package it.jalteno.PillReminderLite;

import android.support.design.widget.NavigationView;
import android.view.MenuItem;

class PillReminderMenuListener implements NavigationView.OnNavigationItemSelectedListener {

	final PillReminderMain activity;

	PillReminderMenuListener(PillReminderMain activity) {
		this.activity = activity;
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem menuItem) {
		activity.selectItem(menuItem.getItemId());
		activity.drawerLayout.closeDrawers();
		return true;
	}

}
