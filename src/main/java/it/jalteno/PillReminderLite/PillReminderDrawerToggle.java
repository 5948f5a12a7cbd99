/*
 * Drawer toggle for the main screen. It changes the action bar title as the navigation drawer
 * opens and closes, and it has the options menu rebuilt each time.
 */
package it.jalteno.PillReminderLite;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

class PillReminderDrawerToggle extends android.support.v7.app.ActionBarDrawerToggle {

	final PillReminderMain activity;

	PillReminderDrawerToggle(PillReminderMain activity, Activity host, DrawerLayout drawerLayout, Toolbar toolbar, int open,
			int close) {
		// The superclass receives host, while the overrides below work only through activity.
		super(host, drawerLayout, toolbar, open, close);
		this.activity = activity;
	}

	/**
	 * The two overrides differ only in which title they set before invalidating the options menu.
	 */
	@Override
	public void onDrawerClosed(View drawerView) {
		activity.refreshTitle();
		android.support.v4.app.ActivityCompat.invalidateOptionsMenu(activity);
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		// While the drawer is open, the title is the activity's originalTitle. On close,
		// refreshTitle chooses the title again.
		activity.getSupportActionBar().setTitle(activity.originalTitle);
		// Invalidating makes the framework prepare the options menu again, so it matches the new
		// drawer state.
		android.support.v4.app.ActivityCompat.invalidateOptionsMenu(activity);
	}
}
