/*
 * Reacts to page changes in the calendar-day pager. Whenever a page is selected, it looks up the
 * fragment registered under tag index 1, and if that fragment is a NotesFragment it ends its
 * action mode.
 */
package it.jalteno.PillReminderLite;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import it.jalteno.PillReminderLite.fragments.NotesFragment;

class CalendarDayPageListener implements ViewPager.OnPageChangeListener {

	final CalendarDayActivity activity;

	CalendarDayPageListener(CalendarDayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {

		// The tag is always built for index 1, whatever position was selected, so any page switch
		// closes the notes action mode.
		Fragment myFragment = activity.getSupportFragmentManager().findFragmentByTag(CalendarDayActivity.getFragmentTag(activity,1));

		// This is an exact class match, so a subclass of NotesFragment would be skipped.
		if (myFragment != null && myFragment.getClass().equals(NotesFragment.class)) {
			((NotesFragment) myFragment).finishActionMode();
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
