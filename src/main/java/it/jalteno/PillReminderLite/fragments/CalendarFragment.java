/*
 * Shows a paged month calendar with a title indicator, and opens day details or a legend dialog
 * from it. onActivityCreated restores the shown month, year and selected date, builds the
 * CalendarPagerAdapter around the pager and routes the indicator's page changes to it. onResume
 * redraws the pages when the first-day-of-week setting has changed or ContraceptionManager is
 * suspended. Menu items either jump back to the current month or show the legend, whose positive
 * button is handled in onDialogResult. Date clicks record selectedDate and start
 * CalendarDayActivity from the host activity for days the current contraception contains.
 */
package it.jalteno.PillReminderLite.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import it.jalteno.PillReminderLite.CalendarDayActivity;
import it.jalteno.PillReminderLite.PillReminderMain;
import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.dialogs.DialogResultListener;
import it.jalteno.PillReminderLite.dialogs.LegendDialogFragment;
import it.jalteno.PillReminderLite.dialogs.MessageDialog;
import it.jalteno.PillReminderLite.util.ContraceptionManager;
import it.jalteno.PillReminderLite.util.PillReminderDb;
import it.jalteno.PillReminderLite.util.ReminderUtils;
import it.jalteno.PillReminderLite.util.ThemeManager;
import it.jalteno.PillReminderLite.view.IndicatorStyle;
import it.jalteno.PillReminderLite.view.OnDateClickListener;
import it.jalteno.PillReminderLite.view.TitlePageIndicator;
import it.jalteno.PillReminderLite.view.ViewPager;

import java.util.Date;

import org.joda.time.LocalDateTime;
import org.apache.log4j.Logger;

@SuppressLint("ValidFragment")
public class CalendarFragment extends Fragment implements
		DialogResultListener, OnDateClickListener {

	private View rootView;

	private ViewPager pager;
	private CalendarPagerAdapter pagerAdapter;
	TitlePageIndicator indicator;

	/**
	 * TAG is a compile-time constant, so it already holds its value when this instance field is
	 * set, even though it is declared below.
	 */
	final Logger log = Logger.getLogger(TAG);

	private static final String TAG = "CalendarF";

	public static final int DIALOG_LEGEND = 2;

	/**
	 * Placeholder until onActivityCreated reads the setting; onResume compares the setting against
	 * this value to detect a change.
	 */
	private int firstDayOfWeek = 7;

	/**
	 * Last clicked date; onSaveInstanceState stores it as epoch millis only when it is non-null.
	 */
	private LocalDateTime selectedDate = null;

	LocalDateTime today = new LocalDateTime();

	/**
	 * Starting values that a saved state overrides. isCurrentMonthShown compares them with a fresh
	 * LocalDateTime.
	 */
	int month = today.getMonthOfYear();
	int year = today.getYear();

	public CalendarFragment() {
		super();
		log.trace("CalendarFragment():");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		log.trace("onCreateView():");

		rootView = inflater.inflate(R.layout.calendar_fragment, container, false);

		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		log.trace("onActivityCreated():");
		
		ContraceptionManager.initialize(getActivity()
				.getApplicationContext());
		
		firstDayOfWeek = ReminderUtils.getFirstDayOfWeekSetting(getActivity());

		if (savedInstanceState != null) {

			// When a key is absent, the default is the month or year taken when this instance was
			// constructed.
			month = savedInstanceState.getInt("month", today.getMonthOfYear());
			year = savedInstanceState.getInt("year", today.getYear());

			// getLong returns 0 for a missing key, and 0 is treated as no selection, because the
			// key is written only for a non-null date.
			long timeMillis = savedInstanceState.getLong("selectedDate");
			
			if (timeMillis != 0) {
				selectedDate = new LocalDateTime(timeMillis);
			}

			log.trace("onActivityCreated(): savedInstanceState: restore - month: "
					+ month + " year: " + year);
		}

		pager = (ViewPager) rootView.findViewById(R.id.pager);

		// The adapter gets this fragment and the child fragment manager, so its page fragments are
		// nested inside this fragment.
		pagerAdapter = new CalendarPagerAdapter(this, getChildFragmentManager(), pager);

		indicator = (TitlePageIndicator)rootView.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setFooterIndicatorStyle(IndicatorStyle.Triangle);
		// Page-change events reach the adapter through the indicator, which is bound to the pager
		// above.
		indicator.setOnPageChangeListener(pagerAdapter);

		indicator.setCurrentItem(1);
		
		setHasOptionsMenu(true);
		
		FragmentManager fm = getFragmentManager();

		// a dialog restored by the fragment manager gets this fragment as listener again
		if (fm != null) {
			android.support.v4.app.Fragment fragment = fm
					.findFragmentByTag(CalendarFragment.TAG);
			if (fragment != null) {

				// The class must match exactly, so a subclass of either dialog is not re-bound.
				if (fragment.getClass().equals(LegendDialogFragment.class)) {

					((LegendDialogFragment) fragment).setListener(this);

				} else if (fragment.getClass().equals(MessageDialog.class)) {

					((MessageDialog) fragment).setListener(this);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		log.trace("onCreate():");

		ReminderUtils.initializeDialogMessageBuffer(getFragmentManager());
	}

	@Override
	public void onDestroy() {
		log.trace("onDestroy():");
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		log.trace("onSaveInstanceState():");

		// Exceptions are traced and swallowed, so super.onSaveInstanceState still runs.
		try {
			outState.putInt("month", month);
			outState.putInt("year", year);

			if (selectedDate != null) {
				outState.putLong("selectedDate", selectedDate.toDate().getTime());
			}

			log.trace("onSaveInstanceState(): save - month: " + month
					+ " year: " + year);
		} catch (Exception ex) {
			log.trace("onSaveInstanceState(): ", ex);
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		log.trace("onResume");

		try {
			int tmp_firstday = ReminderUtils.getFirstDayOfWeekSetting(getActivity());

			log.trace("onResume(): tmp_firstday: " + tmp_firstday
					+ " mFirstday: " + firstDayOfWeek);

			// Example: the stored value is 7 and the setting now reads 1. The adapter gets 1 and
			// its pages are redrawn. If the setting is still 7, nothing is rebuilt here.
			if (tmp_firstday != firstDayOfWeek) {
				firstDayOfWeek = tmp_firstday;

				pagerAdapter.setFirstWeekDay(firstDayOfWeek);
				pagerAdapter.refreshPages();
			}

			// Pages are refreshed first and ContraceptionManager is resumed after, so the
			// suspended state is cleared only once the redraw call has returned.
			if (ContraceptionManager.isSuspended()) {

				pagerAdapter.refreshPages();

				ContraceptionManager.resume();
			}

		} catch (Exception ex) {
			log.error("onResume(): Exception: ", ex);
		}

		super.onResume();
	}

	@Override
	public void onPause() {
		log.trace("onPause():");
		super.onPause();
	}

	@Override
	public void onStart() {
		log.trace("onStart():");
		super.onStart();
	}

	@Override
	public void onStop() {
		log.trace("onStop():");
		super.onStop();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		inflater.inflate(R.menu.calendar_menu, menu);

		// Every inflated icon is replaced by its colour-filtered version from ThemeManager.
		for (int i = 0; i < menu.size(); i++) {
			menu.getItem(i).setIcon(
					ThemeManager
							.applyItemColorFilter(menu.getItem(i)
									.getIcon()));
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;

		switch (item.getItemId()) {

		case R.id.menu_today:

			// Today resets the pager only when the stored month or year differ from now. On the
			// current month the item does nothing but is still reported as handled.
			if (!isCurrentMonthShown()) {

				pagerAdapter.resetPosition();
			}

			break;

		case R.id.menu_legend:

			showDialog(DIALOG_LEGEND);

			break;

		// Unknown items go to the base class, and its result is returned.
		default:
			result = super.onOptionsItemSelected(item);
			return result;
		}

		return result;
	}

	/**
	 * True only when both month and year equal those of a freshly made LocalDateTime.
	 */
	private boolean isCurrentMonthShown() {

		boolean same = false;

		LocalDateTime cal = new LocalDateTime();

		log.trace("cal.month: " + cal.getMonthOfYear() + " cal.year: "
				+ cal.getYear() + " month: " + month + " year: "
				+ year);

		if (cal.getMonthOfYear() == month && cal.getYear() == year) {

			same = true;

			log.trace("cal.month CURRENT");
		}

		return same;
	}

	@Override
	public void onDialogResult(int id, int result, DialogFragment dialog) {
		log.trace("MyDialogFragment.onClick: " + id + " which: " + result);

		// Only a positive button on the legend dialog dismisses it; other ids and results are
		// ignored.
		if (id == CalendarFragment.DIALOG_LEGEND) {

			switch (result) {
			case DialogInterface.BUTTON_POSITIVE:

				dismissDialog(dialog);

				break;

			default:
				break;
			}
		}
	}

	void dismissDialog(DialogFragment dialog) {
		
		// Stays empty if the activity is null or the call throws; the name is only passed on to
		// ReminderUtils.
		String activityName = "";
		
		try {
			activityName = getActivity().getClass().toString();
		} catch (Exception ex) {
		}

		ReminderUtils.dismissAppDialog(getFragmentManager(),
				dialog, activityName);
	}

	void showDialog(int id) {

		log.trace("Fragment Tag: " + getTag()
				+ " Fragment ID: " + getId());

		FragmentManager fm = getFragmentManager();

		if (fm != null) {

			// Whatever fragment is held under this tag is dismissed first, and the cast assumes it
			// is a DialogFragment.
			DialogFragment fragment = (DialogFragment) fm
					.findFragmentByTag(CalendarFragment.TAG);

			if (fragment != null) {

				dismissDialog(fragment);
			}

			log.trace("showDialog(): Dialog: " + id);
			
			String activityName = "";
			
			try {
				activityName = getActivity().getClass().toString();
			} catch (Exception ex) {
			}

			switch (id) {
			case DIALOG_LEGEND:

				try {

					// The legend lists the contraception types between the start and end dates of
					// the page now shown, which is cast to CalendarViewFragment. Any exception in
					// building or showing it is logged instead of propagating.
					LegendDialogFragment newFragment = LegendDialogFragment
							.newInstance(
									id,
									null,
									getResources().getString(
											R.string.legend_dialog_title),
									getResources().getString(
											R.string.legend_dialog_button),
									PillReminderDb
											.getContraceptionTypes(
													getActivity(),
													((CalendarViewFragment) pagerAdapter
															.getCurrentFragment())
															.getStartDate(),
													((CalendarViewFragment) pagerAdapter
															.getCurrentFragment())
															.getEndDate()));

					// Set before showing so the button result reaches onDialogResult;
					// onActivityCreated repeats this for a dialog restored by the fragment
					// manager.
					newFragment.setListener(CalendarFragment.this);

					ReminderUtils.showDialogMessage(fm,
							newFragment, CalendarFragment.TAG, activityName);

				} catch (Exception ex) {
					log.error("Dialog Contraception Legend Error: ", ex);
				}

				break;
			}
		}
	}

	@Override
	public void onDateClickedWithBounds(Date date, Rect imageBounds) {
		log.trace("onCellClicked(): selectedDate: "
				+ date);

		selectedDate = new LocalDateTime(date);

		log.trace("onCellClicked(): this.selectedDate: " + selectedDate);
		// Only days inside the current contraception open details. The activity, not this
		// fragment, starts the request, so the result under REQUEST_CODE_DAY_INFO returns to the
		// activity.
		if (ContraceptionManager.getContraception().containsDay(selectedDate)) {

			Intent intent = new Intent(getActivity(), CalendarDayActivity.class);

			// The clicked Date, not the LocalDateTime copy, is passed as the extra.
			intent.putExtra("mContraceptionDay", date);

			getActivity().startActivityForResult(
					intent, PillReminderMain.REQUEST_CODE_DAY_INFO);
		}
	}

	@Override
	public void onDateClicked(Date date) {
		
		selectedDate = new LocalDateTime(date);
		
		if (ContraceptionManager.getContraception().containsDay(selectedDate)) {

			Intent intent = new Intent(getActivity(), CalendarDayActivity.class);

			intent.putExtra("mContraceptionDay", date);

			getActivity().startActivityForResult(
					intent, PillReminderMain.REQUEST_CODE_DAY_INFO);
		}
	}
}
