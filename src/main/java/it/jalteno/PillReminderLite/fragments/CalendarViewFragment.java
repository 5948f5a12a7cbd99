/*
 * Shows one month of the calendar pager as a CalendarView and fills it with data through
 * LoaderManager and a CalendarLoader over the view's start and end dates. Three flags gate
 * loading. mDataLoadingEnabled is set only by enableDataLoading. mDataLoadRequired is raised when
 * the month changes or a refresh is asked for, and cleared when a load starts. mLoadPending
 * records a request made before the fragment was added or its view existed. Clicks and month
 * swipes from the view are forwarded to listeners set by the adapter.
 */
package it.jalteno.PillReminderLite.fragments;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import it.jalteno.PillReminderLite.util.QueryResult;
import it.jalteno.PillReminderLite.util.ReminderUtils;
import it.jalteno.PillReminderLite.view.CalendarView;
import it.jalteno.PillReminderLite.view.OnDateClickListener;
import it.jalteno.PillReminderLite.view.OnMonthSwipeListener;

import java.util.Date;

import org.apache.log4j.Logger;

public class CalendarViewFragment extends Fragment implements LoaderManager.LoaderCallbacks, OnDateClickListener, OnMonthSwipeListener {

	private static final String TAG = "CalendarViewF";

	/**
	 * Each fragment has its own child LoaderManager scope via getLoaderManager, so every page can
	 * reuse this id.
	 */
	private static final int LOADER_ID = 1;

	private CalendarView mCalendarView;

	private final Logger log = Logger.getLogger(TAG); 

	private OnMonthSwipeListener mMonthListener = null;
	private OnDateClickListener mDateListener = null;

	/**
	 * Default only; onCreate replaces it from the arguments or the saved state.
	 */
	private int mFirstDay = ReminderUtils.getFirstDayOfWeek();
	
	private Time mTime = new Time();

	/**
	 * Saved and restored with the instance state, so a recreated centre page can still load.
	 */
	private boolean mDataLoadingEnabled = false;
	private boolean mLoadPending = false;
	/**
	 * Starts true so the first loadData after the view exists runs a query.
	 */
	private boolean mDataLoadRequired = true;

	private boolean mDataLoaded = false;
	
	/**
	 * Passed to applyCalendarData; false makes the next data show without animation.
	 */
	private boolean mAnimateChange = true;

	private boolean mOnInitialize = true;

	@Override
	public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
		onCalendarDataLoaded(loader, (QueryResult) data);
	}

	@Override
	public android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
		log.trace("onCreateLoader():");

		CalendarLoader loader = null;

		// Returns null for any other id or before the view exists; the loader range comes from the
		// current view.
		if (LOADER_ID == id && mCalendarView != null) {
			log.trace("onCreateLoader(): mStartDate: "
					+ mCalendarView.getCalendarStartdate() + " mEndDate: " 
					+ mCalendarView.getCalendarEnddate());
			
			loader = new CalendarLoader(getActivity(),
					mCalendarView.getCalendarStartdate(),
					mCalendarView.getCalendarEnddate());
		}

		return loader;
	}



	/**
	 * The month travels as an RFC 2445 string from Time.format2445 and is parsed back in onCreate.
	 */
	public static CalendarViewFragment newInstance(Time time, int firstDay) {
		CalendarViewFragment fragment = new CalendarViewFragment();

		Bundle args = new Bundle();
		args.putString("time", time.format2445());
		args.putInt("firstday", firstDay);

		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A saved state wins over the arguments, so the month is the one last shown rather than
		// the one first created.
		if (savedInstanceState == null) {
			if (this.getArguments() != null) {
				String parseableTime = this.getArguments().getString("time");
				if (parseableTime != null) {
					mTime = new Time();
					mTime.parse(parseableTime);
				}
				mFirstDay = this.getArguments().getInt("firstday");
			}
		}
		else {
			mTime.parse(savedInstanceState.getString("mTime"));
			mFirstDay = savedInstanceState.getInt("mFirstDay");
			mDataLoadingEnabled = savedInstanceState.getBoolean("mDataLoadingEnabled");
			mOnInitialize = savedInstanceState.getBoolean("mOnInitialize");
		}

		log.trace("onCreate(): month: " + mTime.month
				+ " year: " + mTime.year + " mTime: " + mTime + " mFirstDay: "
				+ mFirstDay);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// save the current data, for instance when changing screen orientation
		log.trace("onSaveInstanceState():");

		try {
			outState.putInt("mFirstDay", mFirstDay);
			outState.putBoolean("mDataLoadingEnabled", mDataLoadingEnabled);
			outState.putBoolean("mOnInitialize", mOnInitialize);
			outState.putString("mTime", mTime.format2445());

			log.trace("onSaveInstanceState(): save - month: " + mTime.month
					+ " year: " + mTime.year + " mDataLoadingEnabled: " + mDataLoadingEnabled);
		} catch (Exception ex) {
			log.trace("onSaveInstanceState(): ", ex);
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		log.trace("onCreateView():");

		mCalendarView = new CalendarView(getActivity(), mTime, mFirstDay);
		mCalendarView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		mCalendarView.setOnCellClickListener(this);
		mCalendarView.setOnChangeMonthListener(this);

		return mCalendarView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Does nothing unless loading is enabled, which holds only for the centre page.
		loadData();

		log.trace("onActivityCreated():");
	}

	@Override
	public void onResume() {
		log.trace("onResume():");

		if (!mOnInitialize) {
			// Already initialized: animate the following changes.
			mAnimateChange = true;
		}
		else {
			// First resume: do not animate the initial data.
			mAnimateChange = false;
			mOnInitialize = false;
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
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		log.trace("onAttach():");

		// Retries a load that was deferred, but only when the fragment is visible to the user.
		if (mLoadPending && getUserVisibleHint()) {
			loadData();
		}
	}

	public void onCalendarDataLoaded(android.support.v4.content.Loader loader, QueryResult result) {
		log.trace("onLoadFinished(): changed: " + loader.takeContentChanged());

		try {
			if (loader.getId() == LOADER_ID && result != null) {
				mDataLoaded = true;

				// Once data is applied, the flag is set back to true so later reloads of the same
				// month animate; setTime and setTimeAnimated reset it for a month change.
				mCalendarView.applyCalendarData(result.table, mAnimateChange);
				mAnimateChange = true;

				if (getActivity() != null) {
					getActivity().setProgressBarIndeterminateVisibility(false);
				}
			}
		} catch (Exception ex) {
			log.error("onLoadFinished(): Exception: ", ex);
		}
	}


	@Override
	public void onLoaderReset(android.support.v4.content.Loader loader) {
		log.trace("onLoaderReset():");
	}

	public void loadData() {
		if (! mDataLoadingEnabled) {
			return;
		}

		if (mDataLoadRequired) {
			// The loader needs an added fragment and the view's date range; otherwise the request
			// is parked in mLoadPending.
			if (isAdded() && mCalendarView != null) {
				if (getActivity() != null) {
					getActivity().setProgressBarIndeterminateVisibility(true);
				}

				// Cleared before restarting so repeated calls, such as a PageLoader run after
				// every selection, do not re-query the same month.
				mDataLoadRequired = false;
				getLoaderManager().restartLoader(LOADER_ID, null, this);
			}    			
			else {
				// Not added or no view yet: load once attached and the view exists.
				mLoadPending = true;

			}
		}
	}

	public void enableDataLoading() {
		mDataLoadingEnabled = true;
	}

	/**
	 * Clears the view's animation and statuses and hides the progress bar. Destroying the loader
	 * means a load started for the old range no longer delivers its result.
	 */
	public void resetView() {

		if (mCalendarView != null) {
			mCalendarView.clearAnimation();
			mCalendarView.clearStatuses();
		}

		if (getActivity() != null) {
			getActivity().setProgressBarIndeterminateVisibility(false);
			if (isAdded()) {
				getLoaderManager().destroyLoader(LOADER_ID);
			}
		}

	}

	public void setCellListener(OnDateClickListener listener) {
		mDateListener = listener;
	}

	public void setMonthListener(OnMonthSwipeListener listener) {
		mMonthListener = listener;
	}

	@Override
	public void onNextMonth(int month, int year) {
		log.trace("onNextMonth(): month: " + month + " year: " + year);

		if (mMonthListener != null) {
			mMonthListener.onNextMonth(month, year);
		}
	}

	@Override
	public void onPreviousMonth(int month, int year) {
		log.trace("onPreviousMonth(): month: " + month + " year: " + year);

		if (mMonthListener != null) {
			mMonthListener.onPreviousMonth(month, year);
		}
	}

	@Override
	public void onDateClickedWithBounds(Date selectedDate, Rect view_rect) {
		log.trace("onCellClicked(): selectedDate: " + selectedDate + " view_rect: " + view_rect);

		if (mDateListener != null) {

			mDateListener.onDateClickedWithBounds(selectedDate, view_rect);
		}
	}

	@Override
	public void onDateClicked(Date selectedDate) {
		log.trace("onCellLongClicked(): selectedDate: " + selectedDate);

		if (mDateListener != null) {
			mDateListener.onDateClicked(selectedDate);
		}
	}

	public CharSequence getTitle() {
		if (mCalendarView != null) {
			return mCalendarView.getTitle();
		}
		
		return "";
	}

	public org.joda.time.LocalDateTime getStartDate() {
		if (mCalendarView != null) {
			return mCalendarView.getCalendarStartdate();
		}
		
		return null;
	}

	public org.joda.time.LocalDateTime getEndDate() {
		if (mCalendarView != null) {
			return mCalendarView.getCalendarEnddate();
		}
		
		return null;
	}
	
	public Time getTime() {
		if (mCalendarView != null) {
			return mCalendarView.getTime();
		}
		
		return null;
	}

	/**
	 * Acts only when the month or year differs, so setting the same month never triggers a reload.
	 * Without a view the call is ignored and mTime keeps its old month.
	 */
	public void setTime(Time time) {
		if (mCalendarView != null && 
				(mTime.month != time.month || mTime.year != time.year)) {
			mDataLoadRequired = true;
			mAnimateChange = false;
			
			mTime = time;

			mCalendarView.setTime(time);
		}
	}

	/**
	 * Like setTime, but the view receives the month through applyTime with the given slide flag.
	 */
	public void setTimeAnimated(Time time, boolean slide) {
		if (mCalendarView != null && 
				(mTime.month != time.month || mTime.year != time.year)) {
			mDataLoadRequired = true;
			mAnimateChange = false;

			mTime = time;
			
			mCalendarView.applyTime(time, slide);
		}
	}

	public void refresh() {
		refreshCalendar(false);
	}

	/**
	 * Forces a new query even for an unchanged month, after reloading the view's settings.
	 */
	public void refreshCalendar(boolean onlydata) {
		log.trace("refreshCalendar(): ");
		if (mCalendarView != null) {
			mAnimateChange = true;
			mCalendarView.loadSettings();
			mDataLoadRequired = true;
			loadData();
		}
	}

	public void setFirstWeekDay(int day) {
		if (mCalendarView != null) {
			mCalendarView.setFirstWeekDay(day);
		}
	}

	@Override
	public void onDestroy() {
		log.trace("onDestroy():");

		mDateListener = null;
		mMonthListener = null;

		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		log.trace("onDestroyView():");
		
		if (mCalendarView != null) {
			mCalendarView.release();
			ReminderUtils.releaseViews(mCalendarView);
		}

		super.onDestroyView();
	}

	public boolean isDataLoaded() {
		return mDataLoaded;
	}
}
