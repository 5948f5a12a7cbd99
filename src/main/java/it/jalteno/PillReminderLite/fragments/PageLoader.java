/*
 * Runnable posted by CalendarPagerAdapter's handler that calls loadData on the fragment at the
 * pager's current position, if one exists. The fragment's own flags then decide whether a query
 * actually starts.
 */
package it.jalteno.PillReminderLite.fragments;

class PageLoader implements Runnable {

	final CalendarPagerAdapter adapter;

	PageLoader(CalendarPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {

		adapter.host.log.trace("run(): Start loading data... (position: "
				+ adapter.pager.getCurrentItem() + ")");

		CalendarViewFragment frag = (CalendarViewFragment) adapter
				.getCurrentFragment();

		if (frag != null) {
			frag.loadData();
		}

	}
}
