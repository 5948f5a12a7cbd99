/*
 * Drives a three-page month calendar that can be scrolled without end. The pages hold the months
 * before, at and after host.month/host.year; after each swipe or month change, the three fragments
 * are given shifted months and the indicator is snapped back to the centre page. Data loading is
 * enabled only on the page created at the centre position. A Handler posts a PageLoader DELAY_MS
 * after a selection or a settled scroll, and any scroll movement cancels that pending post.
 * host.month is 1-based while Time uses Android's 0-based month, hence the ±1 conversions.
 */
package it.jalteno.PillReminderLite.fragments;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.format.Time;

import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.util.ReminderUtils;
import it.jalteno.PillReminderLite.view.FragmentPagerAdapterCompat;
import it.jalteno.PillReminderLite.view.OnMonthSwipeListener;
import it.jalteno.PillReminderLite.view.OnPageChangeListener;
import it.jalteno.PillReminderLite.view.ViewPager;

import java.util.ArrayList;

class CalendarPagerAdapter extends FragmentPagerAdapterCompat
		implements OnMonthSwipeListener, OnPageChangeListener {

	private static final int PAGES_OFFSET = (3 - Math.round(1f));
	private static final int PAGES_CENTER = 1;

	final CalendarFragment host;

	ViewPager pager;
	// Set the pager to have 3 pages.
	// Position 1 (the center/page 2) is the selectable page.
	private static final int NUM_PAGES = 3;
	/**
	 * Every post first clears all pending callbacks, so at most one queued load exists at a time.
	 */
	private Handler handler;
	private Runnable loadRunnable;
	private static final int DELAY_MS = 70;

	/**
	 * Last position reported by onPageSelected; read when scrolling settles to decide whether the
	 * months rotate back or forward.
	 */
	private int focusedPage;

	public CalendarPagerAdapter(CalendarFragment host, FragmentManager fm, ViewPager pager) {
		super(fm);
		this.host = host;

		handler = new Handler();
		loadRunnable = new PageLoader(this);

		focusedPage = 0;

		this.pager = pager;

		this.pager.setAdapter(this);

		// All three pages stay alive, which the rotation code relies on: it casts and dereferences
		// getFragment(i) for every index without a null check.
		this.pager.setOffscreenPageLimit(NUM_PAGES);
		
		host.log.trace("CalendarPagerAdapter(): NUM_PAGES: " + NUM_PAGES +
				" PAGES_OFFSET: " + PAGES_OFFSET + " PAGES_CENTER: " +
				PAGES_CENTER);

		// Attach the listeners to the page fragments that already exist
		for (int i = 0; i < NUM_PAGES; i++) {
			// Fragments restored from saved state do not go through getItem, so they are looked up
			// by tag here and may be null on a first start.
			CalendarViewFragment fragment = (CalendarViewFragment) getFragment(i);

			// Restored page fragments do not pass through getItem, so they get their listeners
			// here.
			if (fragment != null) {
				fragment.setMonthListener(this);
				fragment.setCellListener(host);
			}
		}
	}

	/**
	 * Builds the month for a position relative to host.month. For example, host.month 1 of year Y
	 * at position 0 gives Time.month -1, which normalize turns into month 11 of Y-1, that is
	 * December.
	 */
	@Override
	public Fragment getItem(final int position) {
		Time timeMonth = new Time();
		timeMonth.set(System.currentTimeMillis());
		timeMonth.monthDay = 1;
		timeMonth.month = host.month - 1;
		timeMonth.year = host.year;
		timeMonth.month += position - PAGES_CENTER;
		timeMonth.normalize(true);

		host.log.trace("getItem(): position: " + position + " offset: "
				+ PAGES_OFFSET + " month: " + timeMonth.month + " year: "
				+ timeMonth.year);

		CalendarViewFragment frag = CalendarViewFragment.newInstance(timeMonth,
				ReminderUtils.getFirstDayOfWeekSetting(host.getActivity()));
		frag.setMonthListener(this);
		frag.setCellListener(host);

		// Only the centre page may query data; the side pages only display their month.
		if (position == PAGES_CENTER) {
			frag.enableDataLoading();
		}

		return frag;
	}

	@Override
	public int getCount() {
		return NUM_PAGES;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		CalendarViewFragment fragment = (CalendarViewFragment) getFragment(position);

		if (fragment != null) {
			return fragment.getTitle();
		}

		return "<!>";
	}

	/**
	 * getFragment finds a page only if it was added to the child fragment manager under this exact
	 * tag.
	 */
	private String fragmentTag(int pos) {
		return "android:switcher:" + R.id.pager + ":" + pos;
	}

	public Fragment getFragment(int position) {
		return host.getChildFragmentManager().findFragmentByTag(fragmentTag(position));
	}

	public Fragment getCurrentFragment() {
		return getFragment(pager.getCurrentItem());
	}

	/**
	 * Pages are never recreated on a data change; their months are swapped in place through
	 * setTime instead.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_UNCHANGED;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Any scroll motion cancels a queued load, so data is fetched only after the pager has
		// rested for DELAY_MS.
		handler.removeCallbacksAndMessages(null);

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		host.log.trace("onPageScrollStateChanged(): state: " + state);

		// idle
		if (state == ViewPager.SCROLL_STATE_IDLE) {

			// update data fragments here
			if (focusedPage == PAGES_CENTER - 1) {
				host.log.trace("onPageScrollStateChanged(): LEFT focusedPage: "
						+ focusedPage);

				ArrayList<Time> oldList = new ArrayList<Time>(NUM_PAGES);

				// Fill each slot with current dates and reset views.
				for (int i = 0; i < NUM_PAGES; i++) {
					CalendarViewFragment fragment = (CalendarViewFragment) getFragment(i);

					oldList.add(new Time(fragment.getTime()));

					fragment.resetView();
				}

				// Remove last item, add new (previous).
				Time firstItem = new Time(oldList.get(0));
				// For example, if the first slot holds January of year Y, the new first slot
				// becomes month 11 of Y-1 after normalize.
				firstItem.month -= 1;
				firstItem.normalize(true);

				oldList.add(0, firstItem);

				oldList.remove(oldList.size() - 1);

				// Converts the centre Time's 0-based month back to the 1-based host.month.
				host.month = oldList.get(PAGES_CENTER).month + 1;
				host.year = oldList.get(PAGES_CENTER).year;

				for (int i = 0; i < NUM_PAGES; i++) {
					((CalendarViewFragment) getFragment(i))
							.setTime(oldList.get(i));
				}

				oldList.clear();

				// Returns the indicator to the centre position without animation, so the user
				// keeps seeing the same month.
				host.indicator.setCurrentItem(PAGES_CENTER, false);

			} else if (focusedPage == PAGES_CENTER + 1) {
				host.log
						.trace("onPageScrollStateChanged(): RIGHT focusedPage: "
								+ focusedPage);

				ArrayList<Time> oldList = new ArrayList<Time>(NUM_PAGES);

				// Fill each slot with current dates and reset views.
				for (int i = 0; i < NUM_PAGES; i++) {
					CalendarViewFragment fragment = (CalendarViewFragment) getFragment(i);

					oldList.add(new Time(fragment.getTime()));

					fragment.resetView();
				}

				// Remove first item, add new (next).
				Time lastItem = new Time(oldList.get(oldList.size() - 1));
				lastItem.month += 1;
				lastItem.normalize(true);

				oldList.remove(0);
				oldList.add(oldList.size(), lastItem);

				host.month = oldList.get(PAGES_CENTER).month + 1;
				host.year = oldList.get(PAGES_CENTER).year;

				for (int i = 0; i < NUM_PAGES; i++) {
					((CalendarViewFragment) getFragment(i))
							.setTime(oldList.get(i));
				}

				oldList.clear();

				host.indicator.setCurrentItem(PAGES_CENTER, false);

			}

			// Runs whether or not a rotation happened, queueing a load for whichever page is now
			// current.
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(loadRunnable, DELAY_MS);
		}
	}

	@Override
	public void onPageSelected(int position) {
		host.log.trace("onPageSelected(): position: " + position);

		// Recorded here and acted on only once the scroll state becomes idle.
		focusedPage = position;

		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(loadRunnable, DELAY_MS);
	}

	/**
	 * Called when a page's calendar view reports a swipe to the next month; month is 0-based, as
	 * the +1 conversion shows. The indicator first moves forward one page. Then every fragment is
	 * shifted one month ahead, and the indicator snaps back to the centre without animation, so
	 * the centre fragment ends up showing the new month.
	 */
	@Override
	public void onNextMonth(int month, int year) {
		host.log.trace("onNextMonth(): month: " + month + " year: " + year);

		host.month = month + 1;
		host.year = year;

		ArrayList<Time> oldList = new ArrayList<Time>(NUM_PAGES);

		// Fill each slot with current dates.
		for (int i = 0; i < NUM_PAGES; i++) {
			oldList.add(new Time(((CalendarViewFragment) getFragment(i))
					.getTime()));
		}

		host.indicator.setCurrentItem(pager.getCurrentItem() + 1);

		// Remove first item, add new (next).
		Time lastItem = new Time(oldList.get(oldList.size() - 1));
		lastItem.month += 1;
		lastItem.normalize(true);

		oldList.remove(0);
		oldList.add(oldList.size(), lastItem);

		int refMonth = oldList.get(PAGES_CENTER).month;
		int refYear = oldList.get(PAGES_CENTER).year;

		for (int i = 0; i < NUM_PAGES; i++) {
			((CalendarViewFragment) getFragment(i)).setTime(oldList.get(i));
		}

		host.indicator.setCurrentItem(PAGES_CENTER, false);

		oldList.clear();

	}

	/**
	 * Mirror of onNextMonth, one month back. The centre page takes its new month without sliding.
	 */
	@Override
	public void onPreviousMonth(int month, int year) {
		host.log.trace("onPreviousMonth(): month: " + month + " year: " + year);

		host.month = month + 1;
		host.year = year;

		ArrayList<Time> oldList = new ArrayList<Time>(NUM_PAGES);

		// Fill each slot with current dates.
		for (int i = 0; i < NUM_PAGES; i++) {
			oldList.add(new Time(((CalendarViewFragment) getFragment(i))
					.getTime()));
		}

		host.indicator.setCurrentItem(pager.getCurrentItem() - 1);

		// Remove last item, add new (previous).
		Time firstItem = new Time(oldList.get(PAGES_CENTER - 1));
		firstItem.month -= 1;
		firstItem.normalize(true);

		oldList.add(0, firstItem);
		oldList.remove(oldList.size() - 1);

		int refMonth = oldList.get(PAGES_CENTER).month;
		int refYear = oldList.get(PAGES_CENTER).year;

		for (int i = 0; i < NUM_PAGES; i++) {

			CalendarViewFragment frag = (CalendarViewFragment) getFragment(i);

			if (i == PAGES_CENTER) {
				frag.setTimeAnimated(oldList.get(i), false);
			} else {
				frag.setTime(oldList.get(i));
			}
		}

		host.indicator.setCurrentItem(PAGES_CENTER, false);

		oldList.clear();

	}

	/**
	 * Jumps back to the current month. The pages get last, this and next month from the clock, and
	 * each resetView drops that page's loader. host.month/host.year are taken from host.today, and
	 * then the centre page is asked to load.
	 */
	public void resetPosition() {
		host.log.trace("resetPosition(): ");

		for (int i = 0; i < NUM_PAGES; i++) {
			Time timeMonth = new Time();
			timeMonth.set(org.joda.time.DateTimeUtils.currentTimeMillis());
			timeMonth.monthDay = 1;
			timeMonth.month += i - PAGES_CENTER;
			timeMonth.normalize(true);

			((CalendarViewFragment) getFragment(i)).setTime(timeMonth);
			((CalendarViewFragment) getFragment(i)).resetView();
		}

		host.month = host.today.getMonthOfYear();
		host.year = host.today.getYear();

		host.indicator.setCurrentItem(PAGES_CENTER, false);

		((CalendarViewFragment) getFragment(PAGES_CENTER)).loadData();
	}

	/**
	 * month is 1-based. For example, month 3 of year Y gives the pages Time.month 1, 2 and 3, that
	 * is February, March and April. No load is started here.
	 */
	public void setMonthYear(int month, int year) {
		for (int i = 0; i < NUM_PAGES; i++) {
			Time timeMonth = new Time();
			timeMonth.set(System.currentTimeMillis());
			timeMonth.monthDay = 1;
			timeMonth.month = month - 1;
			timeMonth.year = year;
			timeMonth.month += i - PAGES_CENTER;
			timeMonth.normalize(true);

			((CalendarViewFragment) getFragment(i)).setTime(timeMonth);
		}

		host.month = month;
		host.year = year;

		host.indicator.setCurrentItem(PAGES_CENTER, false);
	}

	/**
	 * Stops at the first missing page, so no page after a gap is refreshed.
	 */
	public void refreshPages() {
		for (int i = 0; i < NUM_PAGES; i++) {
			CalendarViewFragment fragment = (CalendarViewFragment) getFragment(i);

			if (fragment == null) {
				break;
			}

			fragment.refreshCalendar(true);
		}
	}

	public void setFirstWeekDay(int weekDay) {
		for (int i = 0; i < NUM_PAGES; i++) {
			CalendarViewFragment fragment = (CalendarViewFragment) getFragment(i);

			if (fragment == null) {
				break;
			}

			fragment.setFirstWeekDay(weekDay);
		}
	}

}
