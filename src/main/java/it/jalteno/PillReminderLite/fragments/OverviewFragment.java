/*
 * Shows today's contraception state and the next reminder. Three loaders feed the screen. The
 * alarm loader fills the next notification date, sets the countdown target and the progress bar
 * maximum, then restarts the delay loader. The contraception data loader drives refreshData, which
 * sets the type, cycle day, cycle dates, day image and taken marker. The delay loader toggles the
 * delay icon. Between onResume and onPause a CountdownLoader re-posts itself on the shared handler
 * every minute and delivers its text and progress through onResult. currentDay, nextDay and
 * originalAlarm are shared between the lifecycle, the loaders and the menu.
 */
package it.jalteno.PillReminderLite.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.jalteno.PillReminderLite.CalendarDayActivity;
import it.jalteno.PillReminderLite.PillReminderMain;
import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.SettingsActivity;
import it.jalteno.PillReminderLite.contraception.Contraception;
import it.jalteno.PillReminderLite.contraception.ContraceptionW;
import it.jalteno.PillReminderLite.database.ByIdCursorLoader;
import it.jalteno.PillReminderLite.database.ByQueryCursorLoader;
import it.jalteno.PillReminderLite.util.ContextTask;
import it.jalteno.PillReminderLite.util.ContraceptionManager;
import it.jalteno.PillReminderLite.util.PillReminderDb;
import it.jalteno.PillReminderLite.util.ReminderUtils;
import it.jalteno.PillReminderLite.util.ResultListener;
import it.jalteno.PillReminderLite.util.ThemeManager;
import it.jalteno.PillReminderLite.util.TimeDifference;

import java.text.DateFormat;
import java.util.Date;

import org.joda.time.LocalDateTime;
import org.joda.time.Seconds;
import org.apache.log4j.Logger;

public class OverviewFragment extends Fragment implements LoaderManager.LoaderCallbacks, ResultListener {
	private static final String LOG_TAG = "PillReminderOverVF";
	private final Logger log = Logger.getLogger(LOG_TAG);
	/**
	 * Loader ids passed to initLoader and restartLoader and matched in onCreateLoader and
	 * onCursorLoadFinished; the three ids in use must stay distinct.
	 */
	public static final int CONTRACEPTION_DATA_LOADER = 1;
	private static final int NOTIFICATION_DELAYED_DATA_LOADER = 2;
	private static final int ALARM_DATA_LOADER = 3;
	private static final int CONTRACEPTION_LOADER = 1;
    private SharedPreferences prefs;
	/**
	 * Carries the countdown posts; CountdownLoader reads this field to re-post itself, and onPause
	 * and startCountdown clear it.
	 */
	Handler handler = new Handler();
	private TextView titleView;
	private LinearLayout contraceptionTypeLayout;
	private LinearLayout contraceptionDayLayout;
	private LinearLayout cycleStartLayout;
	private LinearLayout cycleEndLayout;
	private LinearLayout pauseStartLayout;
	private ProgressBar progressBar;
	private RelativeLayout nextNotificationLayout;
	private ImageView contraceptionImage;
	private ImageView delayImage;
	private ImageView takenImage;
	private View rootView;
	private TextView nextNotificationTimeView;
	private TextView nextNotificationDateView;
	private TextView contraceptionTypeView;
	private TextView contraceptionDayView;
	private TextView cycleStartView;
	private TextView cycleEndView;
	private TextView pauseStartView;
	/**
	 * Today with the repository's alarm time applied, set once in onActivityCreated; used as the
	 * query date for the contraception loader and for the day type.
	 */
	private LocalDateTime currentDay = null;
	/**
	 * Oldest start date from the repository; when its date is after currentDay's date, the screen
	 * shows the nothing-today message instead of the cycle data.
	 */
	private LocalDateTime nextDay = null;
	/**
	 * Read from the alarm cursor; it is still null when the delay loader is first created and is
	 * only passed on after restartLoader.
	 */
	private LocalDateTime originalAlarm = null;
	private it.jalteno.PillReminderLite.contraception.ContraceptionManager repository = null;
	private ContextTask countdownLoader = null;

	/**
	 * Forwards the untyped loader callback to onCursorLoadFinished.
	 */
	@Override
	public void onLoadFinished(Loader loader, Object data) {
		onCursorLoadFinished(loader, (Cursor) data);
	}

	// onCreate
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ReminderUtils.saveBootId(getActivity());
		setHasOptionsMenu(true);
		log.trace("onCreate():");
	}

	// onActivityCreated
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		log.trace("onActivityCreated():");
		// prefs is set here because onResume reads it to decide whether to start the countdown.
		prefs = SettingsActivity.getAppPreferences(getActivity());
		repository = ContraceptionManager.getContraceptionFor(getActivity());
		nextDay = repository.getOldestStart();
		// Built from now, so the fragment keeps this day until it is recreated.
		currentDay = repository.addAlarmtimeToDateTime(LocalDateTime.now());
		countdownLoader = new CountdownLoader(this, getActivity());
		// Registers this fragment so that countdown results arrive in onResult.
		countdownLoader.setListener(this);
		// The alarm loader is started first; its result also restarts the delay loader with the
		// original alarm it reads.
		getLoaderManager().initLoader(ALARM_DATA_LOADER, null, this);
		getLoaderManager().initLoader(CONTRACEPTION_DATA_LOADER, null, this);
		getLoaderManager().initLoader(NOTIFICATION_DELAYED_DATA_LOADER, null, this);

	}

	// onCreateView
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		log.trace("onCreateView():");

		rootView = inflater.inflate(R.layout.pillreminder_overview, container, false);

		nextNotificationTimeView =(TextView) rootView.findViewById(R.id.tv_NextNotificationTime);
		nextNotificationDateView = (TextView) rootView.findViewById(R.id.tv_NextNotificationDate);
		contraceptionTypeView = (TextView) rootView.findViewById(R.id.tv_ContraceptionType);
		contraceptionDayView = (TextView) rootView.findViewById(R.id.tv_ContraceptionDay);
		cycleStartView = (TextView) rootView.findViewById(R.id.tv_ContraceptionCycleStart);
		cycleEndView = (TextView) rootView.findViewById(R.id.tv_ContraceptionCycleEnd);
		pauseStartView = (TextView) rootView.findViewById(R.id.tv_ContraceptionPauseStart);

		titleView = (TextView) rootView.findViewById(R.id.tv_Title);
		contraceptionTypeLayout = (LinearLayout) rootView.findViewById(R.id.ll_ContraceptionType);
		contraceptionDayLayout = (LinearLayout) rootView.findViewById(R.id.ll_ContraceptionDay);
		cycleStartLayout = (LinearLayout) rootView.findViewById(R.id.ll_ContraceptionCycleStart);
		cycleEndLayout = (LinearLayout) rootView.findViewById(R.id.ll_ContraceptionCycleEnd);
		pauseStartLayout = (LinearLayout) rootView.findViewById(R.id.ll_ContraceptionPauseStart);

		progressBar = (ProgressBar) rootView.findViewById(R.id.pb_next_notification);
		contraceptionImage = (ImageView) rootView.findViewById(R.id.iv_Contraception);
		takenImage = (ImageView) rootView.findViewById(R.id.iv_ContraceptionTaken);
		delayImage = (ImageView) rootView.findViewById(R.id.iv_Delay);
		nextNotificationLayout = (RelativeLayout) rootView.findViewById(R.id.rl_next_notification);
		return rootView;
	}

	// onStart
	@Override
	public void onStart() {
		log.trace("onStart():");
		super.onStart();
	}

	// onAttach
	@Override
	public void onAttach(Activity activity) {
		log.trace("onAttach():");
		super.onAttach(activity);
	}

	// onDetach
	@Override
	public void onDetach() {
		log.trace("onDetach():");
		super.onDetach();
	}

	// onStop
	@Override
	public void onStop() {
		log.trace("onStop():");
		super.onStop();
	}
	
	// onPause
	@Override
	public void onPause() {
		log.trace("onPause():");
		// CountdownLoader re-posts itself each minute, so removing its callbacks here is what
		// stops the loop while the fragment is not visible.
		handler.removeCallbacks(countdownLoader);
		super.onPause();
	}
	
	private void startCountdown() {
		// Removing first keeps a single chain of self-posting runs when this is called from both
		// onResume and the alarm loader.
		handler.removeCallbacks(countdownLoader);
		handler.post(countdownLoader);
	}

	// onResume
	@Override
	public void onResume() {
		log.trace("onResume():");
		// The countdown only runs when notifications are enabled; a missing preference counts as
		// disabled.
		if(prefs.getBoolean("cb_notification_enable", false)) {
			startCountdown();
		}
		super.onResume();
	}

	// onDestroy
	@Override
	public void onDestroy() {
		log.trace("onDestroy():");
		super.onDestroy();
	}

	private void refreshData(Cursor data) {
		ContraceptionW info = null;
		FragmentActivity activity = getActivity();
		if (activity != null) {
			// The repository is reloaded before reading so that nextDay and the wrapper reflect
			// the latest stored data.
			repository.reload();
			// update also the next start day
			nextDay = repository.getOldestStart();
			java.text.DateFormat datefmt = android.text.format.DateFormat.getDateFormat(activity);
			if (data != null && data.moveToFirst()) {
				// get the data for the current contraception
				try {
					// A row with a logged start date is wrapped directly; otherwise the wrapper is
					// taken from the repository for currentDay.
					if(!data.isNull(data.getColumnIndex("log_cont_startdate"))) {
						info = repository.wrapperFromCursor(data);
					} else {
						info = repository.getContraceptionWrapper(currentDay);
					}
				} catch (Exception e) {
					log.error("refreshData(): Error: ", e);
				}

				try {
					int flags;
					// Update the taken status if the flags are set
					if(!data.isNull(data.getColumnIndex("log_contraception_flags"))) {
						flags = data.getInt(data.getColumnIndex("log_contraception_flags"));
						// Bit 0 of the flags marks the dose as taken; for example, flags 3 shows
						// the marker and flags 2 hides it. A null flags column leaves the marker
						// unchanged.
						if ((flags & 1) == 1) {
							// is taken
							takenImage.setVisibility(View.VISIBLE);
						} else {
							takenImage.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					log.error("refreshData(): Error: ", e);
				}
			} else {
				// no data
				info = repository.getContraceptionWrapper(currentDay);
			}

			// Update the title
			try {
				titleView.setText(getResources().getString(R.string.overview_title) + " - " + datefmt.format(new Date()));
			} catch (Exception e) {
				log.error("refreshData(): Title - Error: ", e);
			}
			if (info != null) {
				// A start date still in the future hides the overview block. For example, a next
				// start two days after currentDay compares greater than zero, so the message shows
				// that start date and the three cycle rows are hidden.
				if ((nextDay != null) && (nextDay.toLocalDate().compareTo(currentDay.toLocalDate()) > 0) ) {
					rootView.findViewById(R.id.ll_ContraceptionOverview).setVisibility(View.GONE);
					TextView nothingTodayView = (TextView) rootView.findViewById(R.id.tv_ContraceptionNothingToday);
					nothingTodayView.setVisibility(View.VISIBLE);
					try {
						nothingTodayView.setText(String.format(getResources().getString(R.string.overview_cont_nothing_today), datefmt.format(nextDay.toDate())));
					} catch (Exception e) {
						log.error("refreshData(): NothingToday - Error: ", e);
					}
					displayContraceptionData(cycleStartLayout, cycleStartView, null);
					displayContraceptionData(cycleEndLayout, cycleEndView, null);
					displayContraceptionData(pauseStartLayout, pauseStartView, null);
				} else {
					rootView.findViewById(R.id.ll_ContraceptionOverview).setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.tv_ContraceptionNothingToday).setVisibility(View.GONE);

					// Display the title
					switch (info.getContraceptionType()) {
					case 0: // pill
						log.trace("initializeContent(): CONTRACEPTION_TYPE_PILL");
						int pos = ReminderUtils.indexOf(getResources().getStringArray(R.array.arr_str_pilltypes_values), info.getType());
						log.trace("initializeContent(): CONTRACEPTION_TYPE_PILL: pos: "+ pos);
						if (pos > -1)
							contraceptionTypeView.setText(getResources().getStringArray(R.array.arr_str_pilltypes)[pos]);
						else
							contraceptionTypeView.setText(getResources().getStringArray(R.array.arr_str_pilltypes)[8]);
						break;
					case 1: // ring
						log.trace("initializeContent(): CONTRACEPTION_TYPE_RING");
						pos = ReminderUtils.indexOf(getResources().getStringArray(R.array.arr_str_ringtypes_values), info.getType());
						log.trace("initializeContent(): CONTRACEPTION_TYPE_RING: pos: "+ pos);
						if (pos > -1)
							contraceptionTypeView.setText(getResources().getStringArray(R.array.arr_str_ringtypes)[pos]);
						else
							contraceptionTypeView.setText(getResources().getStringArray(R.array.arr_str_ringtypes)[1]);
						break;
					case 2: // patch
						log.trace("initializeContent(): CONTRACEPTION_TYPE_PATCH");
						pos = ReminderUtils.indexOf(getResources().getStringArray(R.array.arr_str_patchtypes_values), info.getType());
						log.trace("initializeContent(): CONTRACEPTION_TYPE_PATCH: pos: "+ pos);
						if (pos > -1)
							contraceptionTypeView.setText(getResources().getStringArray(R.array.arr_str_patchtypes)[pos]);
						else
							contraceptionTypeView.setText(getResources().getStringArray(R.array.arr_str_patchtypes)[1]);
						break;
					}
					// Display the a Current Cycle Day
					int dayNumber = info.getDayNumber(new LocalDateTime());
					// The day number row is shown only for positive numbers; zero or below hides
					// both the text and its layout.
					if(dayNumber >0) {
						contraceptionDayView.setVisibility(View.VISIBLE);
						contraceptionDayLayout.setVisibility(View.VISIBLE);
						contraceptionDayView.setText(String.valueOf(dayNumber));
					} else {
						contraceptionDayView.setVisibility(View.GONE);
						contraceptionDayLayout.setVisibility(View.GONE);
					}
					// Each date row is hidden when the wrapper returns null for it.
					displayContraceptionData(cycleStartLayout, cycleStartView, info.getActiveCycleStart(new LocalDateTime()));
					displayContraceptionData(cycleEndLayout, cycleEndView, info.getCycleEnd(new LocalDateTime()));
					displayContraceptionData(pauseStartLayout, pauseStartView, info.getPauseStart(new LocalDateTime()));

					// Display the image according to type and cycle day
					int curPeriodDay;
					// The day type for currentDay selects a themed drawable, with -1 using the
					// default image. Codes not listed, such as 3, keep whatever image was shown
					// before.
					curPeriodDay = info.getDayType(currentDay);
					switch (curPeriodDay) {
					case -1:
						// no day is specified => default image
						contraceptionImage.setImageResource(R.drawable.pillreminder);
						break;
					case 0:
						contraceptionImage.setImageDrawable(ThemeManager.getDrawable("pill"));
						break;
					case 1:
						contraceptionImage.setImageDrawable(ThemeManager.getDrawable("no_pill"));
						break;
					case 2:
						contraceptionImage.setImageDrawable(ThemeManager.getDrawable("pill_placebo"));
						break;
					case 5:
						contraceptionImage.setImageDrawable(ThemeManager.getDrawable("pill_end"));
						break;
					case 4:
						contraceptionImage.setImageDrawable(ThemeManager.getDrawable("pill_change"));
						break;
					}
				}
			}
		}
	}

	/**
	 * Formats the date with the user's locale date format and shows the row, or hides the row when
	 * the date is null. The layout may be null, but the text view is used without a check; any
	 * exception is logged.
	 */
	private void displayContraceptionData(LinearLayout linearLayout, TextView textView, LocalDateTime day) {
		try {
			if (day != null) {
				textView.setText(android.text.format.DateFormat.getDateFormat(getActivity()).format(day.toDate()));
				if (linearLayout != null)
					linearLayout.setVisibility(View.VISIBLE);
			} else {
				if (linearLayout != null)
					linearLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			log.error("displayContraceptionData(): Error: ", e);
		}
	}

	// onCreateOptionsMenu
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.overview_menu, menu);
		// Each inflated icon is replaced by a version tinted through ThemeManager.
		for(int i=0; i<menu.size(); i++) {
			menu.getItem(i).setIcon(ThemeManager.applyItemColorFilter(menu.getItem(i).getIcon()));
		}
	}

	// onPrepareOptionsMenu
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.menu_show_calendar_day);
		// The calendar item is visible when either date is missing or when the next start is not
		// after today. This is the opposite of the condition in refreshData that shows the
		// nothing-today message.
		if ((currentDay == null) || (nextDay == null) || (nextDay.toLocalDate().compareTo(currentDay.toLocalDate()) <= 0) ) {
			if (item != null)
				item.setVisible(true);
		} else {
			if (item != null)
				item.setVisible(false);
		}
	}

	// onOptionsItemSelected
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;
		switch (item.getItemId()) {
		case R.id.menu_show_calendar_day:
			// show the current contraception's data calendar activity
			if(getActivity() != null) {
				Intent calendarDayIntent = new Intent(getActivity(), CalendarDayActivity.class);
				// Today's date is passed as the day the calendar activity should open on.
				calendarDayIntent.putExtra("mContraceptionDay", new java.util.Date());
				getActivity().startActivityForResult(calendarDayIntent, PillReminderMain.REQUEST_CODE_DAY_INFO);
				break;
			}
		default:
			retval = super.onOptionsItemSelected(item);
		}
		return retval;
	}

	// onCreateLoader
	@Override
	public Loader onCreateLoader(int id, Bundle bundle) {
		log.trace("onCreateLoader():");
		Loader loader = null;
		// Each loader captures currentDay or originalAlarm when it is created, so later changes
		// only take effect through restartLoader.
		if (CONTRACEPTION_DATA_LOADER == id) {
			loader = new ByQueryCursorLoader(getActivity(), this.currentDay);
		} else if (NOTIFICATION_DELAYED_DATA_LOADER == id) {
			loader = new NotificationDelayCursorLoader(getActivity(), originalAlarm);
		} else if (ALARM_DATA_LOADER == id) {
			// Returns a new loader for the alarm data
			loader = new ByIdCursorLoader(getActivity());
		}

		return loader;
	}

	// onLoadFinished
	public void onCursorLoadFinished(Loader loader, Cursor cursor) {
		log.trace("onLoadFinished():");
		try {
			if (loader.getId() == CONTRACEPTION_DATA_LOADER) {
				if (cursor != null) {
					if (!cursor.isClosed()) {
						log.trace("onLoadFinished(): CONTRACEPTION_DATA_LOADER count: "+ cursor.getCount());
						// Positions the cursor before refreshData, which also calls moveToFirst
						// and treats an empty cursor as having no data.
						cursor.moveToFirst();
						refreshData(cursor);
					}
				}
			} else if (loader.getId() == NOTIFICATION_DELAYED_DATA_LOADER) {
				if (cursor != null) {
					if (!cursor.isClosed()) {
						log.trace("onLoadFinished(): NOTIFICATION_DELAYED_DATA_LOADER count: "+ cursor.getCount());
						if (cursor.moveToFirst()) {
							// get content values data out of cursor
                            if (cursor.getInt(cursor.getColumnIndex("log_delay_notification_min")) != 0 && prefs.getBoolean("cb_notification_enable", false)) {
								delayImage.setVisibility(View.VISIBLE);
							} else {
								delayImage.setVisibility(View.GONE);
							}
						}
					}
				}
			} else if (loader.getId() == ALARM_DATA_LOADER) {
				if (cursor != null) {
					if (cursor != null) {
						if (!cursor.isClosed()) {
							log.trace("onLoadFinished(): ALARM_DATA_LOADER count: "+ cursor.getCount());
							if (cursor.moveToFirst()) {
								try {
									java.text.DateFormat datefmt = android.text.format.DateFormat.getDateFormat(getActivity());
									java.text.DateFormat timefmt = android.text.format.DateFormat.getTimeFormat(getActivity());
									LocalDateTime alarmTime = null;
									// get content values data out of cursor
									if(!cursor.isNull(cursor.getColumnIndex("alarm_target")))
										alarmTime = PillReminderDb.localDateFromMillis(cursor.getLong(cursor.getColumnIndex("alarm_target")));
									if (alarmTime != null) {
										try {
											nextNotificationDateView.setText(datefmt.format(alarmTime.toLocalDate().toDate()) + " " + timefmt.format(alarmTime.toDate()));
										} catch (Exception e) {
											log.error("refreshData(): Error: ", e);
										}
										// set the countdown target
										countdownLoader.setInput(alarmTime);
										if(!cursor.isNull(cursor.getColumnIndex("alarm_original")))
											originalAlarm = PillReminderDb.localDateFromMillis(cursor.getLong(cursor.getColumnIndex("alarm_original")));
										if (originalAlarm != null ) {
											// The progress maximum is the number of seconds from
											// the repository's previous day for the original alarm
											// up to the target. For example, if that previous day
											// falls 24 hours before an undelayed target, the
											// maximum is 86400.
											progressBar.setMax(Seconds.secondsBetween(repository.getPreviousDay(originalAlarm), alarmTime).getSeconds());
										}
										startCountdown();
									}
								} catch (Exception e) {
									log.error("onLoadFinished(): Error: ", e);
								}
							}

							// Restarting makes onCreateLoader build a new delay loader with the
							// originalAlarm just read. This also happens when the cursor is empty.
							getLoaderManager().restartLoader(NOTIFICATION_DELAYED_DATA_LOADER, null, this);
							// The whole next-notification block follows the enable preference;
							// when it is disabled the date text is replaced with the disabled
							// label.
							if(prefs.getBoolean("cb_notification_enable", false))
								nextNotificationLayout.setVisibility(View.VISIBLE);
							else {
								nextNotificationLayout.setVisibility(View.GONE);
								nextNotificationDateView.setText(getResources().getText(R.string.notification_disabled));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			log.error("onLoadFinished(): Exception: ", e);
		}
	}

	// onLoaderReset
	@Override
	public void onLoaderReset(Loader loader) {
		log.trace("onLoaderReset():");
	}

	// receives the countdown text and progress
	@Override
	public void onResult(Object o) {
		// Receives each countdown result; a null result leaves the current text and progress
		// untouched, and progress is measured against the maximum set from the alarm cursor.
		if (o != null) {
    		TimeDifference timeDifference = (TimeDifference) o;
    		nextNotificationTimeView.setText(timeDifference.message);
			progressBar.setProgress(timeDifference.progress);
		}
	}
}
