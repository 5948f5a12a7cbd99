/*
 * Supplies the calendar-day pager's pages from a list of StringPair entries. The first string of
 * each entry names the fragment class to instantiate, and the second string is the page title.
 */
package it.jalteno.PillReminderLite;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import it.jalteno.PillReminderLite.util.StringPair;

import java.util.List;

class CalendarDayPagerAdapter extends FragmentPagerAdapter {

	final CalendarDayActivity activity;
	private int pageCount = 2;
	private final List items;

	public CalendarDayPagerAdapter(CalendarDayActivity activity, FragmentManager fragmentManager, List items) {
		super(fragmentManager);
		this.activity = activity;
		this.items = items;
		// The size is taken once here and replaces the initial 2, so entries added to the list
		// later are never counted.
		pageCount = items.size();
	}

	@Override
	public Fragment getItem(int position) {
		// A fresh fragment is created by class name, so that class needs a public no-argument
		// constructor.
		return Fragment.instantiate(activity, ((StringPair) items.get(position)).first);
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return ((StringPair) items.get(position)).second;
	}

}
