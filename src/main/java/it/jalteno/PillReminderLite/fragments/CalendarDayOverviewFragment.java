package it.jalteno.PillReminderLite.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

import it.jalteno.PillReminderLite.CalendarDayActivity;
import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.contraception.ContraceptionManager;
import it.jalteno.PillReminderLite.contraception.ContraceptionW;
import it.jalteno.PillReminderLite.dialogs.ContraceptionTakenDialog;
import it.jalteno.PillReminderLite.dialogs.DelayPickerDialog;
import it.jalteno.PillReminderLite.dialogs.DialogResultListener;
import it.jalteno.PillReminderLite.dialogs.DelayPickerCallback;
import it.jalteno.PillReminderLite.dialogs.ListDialog;
import it.jalteno.PillReminderLite.dialogs.MessageDialog;
import it.jalteno.PillReminderLite.dialogs.PlannedTimeCallback;
import it.jalteno.PillReminderLite.dialogs.SelectionCallback;
import it.jalteno.PillReminderLite.dialogs.SelectionDialog;
import it.jalteno.PillReminderLite.database.ByIdCursorLoader;
import it.jalteno.PillReminderLite.database.ByQueryCursorLoader;
import it.jalteno.PillReminderLite.util.BackgroundWorkHelper;
import it.jalteno.PillReminderLite.util.NotificationHelper;
import it.jalteno.PillReminderLite.util.PillReminderDb;
import it.jalteno.PillReminderLite.util.ReminderUtils;
import it.jalteno.PillReminderLite.util.ThemeManager;

public class CalendarDayOverviewFragment extends Fragment
		implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, DialogResultListener, SelectionCallback, PlannedTimeCallback,
		DelayPickerCallback {
	private static final int DIALOG_TAKEN = 8;
	static final int DIALOG_NEW_CYCLE_CONFIRM = 9;
	private static final int DIALOG_EDIT_TAKEN_TIME = 10;
	private static final int DIALOG_NOT_TAKEN = 11;
	static final int DIALOG_SKIP_PAUSE = 1;
	private static final int DIALOG_PLANNED_DELAY = 2;
	private static final int DIALOG_DELAY_SELECTION = 3;
	private static final int DISABLED_ALPHA = 70;
	private static final int DIALOG_CONFIRM_SKIP_PAUSE = 1;
	private static final int DIALOG_PLAN_DELAY_INPUT = 2;
	private static final int DIALOG_DELAY_CHOICE = 3;
	static final int DIALOG_SKIP_PAUSE_OVERWRITE = 4;
	static final int DIALOG_REMOVE_SKIPPED_PAUSE_OVERWRITE = 5;
	static final int DIALOG_NEW_CYCLE_OVERWRITE = 6;
	static final int DIALOG_REMOVE_NEW_CYCLE_OVERWRITE = 7;
	private static final String TAG = "CalendarDayOverviewF";

	private ImageView takenFlagView;
	private ImageView notTakenFlagView;
	private ImageView plannedDelayFlagView;
	private ImageView newCycleFlagView;
	private ImageView noteFlagView;
	private View rootView;
	final Logger logger = Logger.getLogger(TAG);
	org.joda.time.LocalDateTime contraceptionDay = null;
	private ContraceptionManager contraceptionHelper = null;

	private ContraceptionW contraception = null;
	private String contraceptionTypeName = "";
	private String plannedNotification = "";
	private String executedNotification = "";
	private String closedNotification = "";
	private int executedNotificationCount = 0;
	private String offsetText = "";
	private int delayMinutes = 0;
	private int contraceptionFlags = 0;
	private String originalNotification = "";
	private boolean notesPresent = false;
	private boolean notesReminderPresent = false;
	private org.joda.time.LocalDateTime alarmOriginal = null;
	private org.joda.time.LocalDateTime alarmTarget = null;
	private Date closedDate = null;

	MatrixCursor matrixCursor = null;

	private BroadcastReceiver contraceptionTakenReceiver = new ContraceptionTakenReceiver(this);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		logger.trace("onActivityCreated():");
		ReminderUtils.makeWindowTranslucent(getActivity());
		contraceptionHelper = it.jalteno.PillReminderLite.util.ContraceptionManager.getContraceptionFor(getActivity());

		Bundle extras = getActivity().getIntent().getExtras();
		if (extras != null) {
			contraceptionDay = contraceptionHelper.addAlarmtimeToDateTime(new org.joda.time.LocalDateTime((java.util.Date) extras.getSerializable("mContraceptionDay")));
		}

		if (savedInstanceState != null) {
			contraceptionDay = new org.joda.time.LocalDateTime((java.util.Date) savedInstanceState.getSerializable("mContraceptionDay"));
			notesPresent = savedInstanceState.getBoolean("mNotesPresent", false);
			notesReminderPresent = savedInstanceState.getBoolean("mNotesReminderPresent", false);
		}

		logger.trace("onActivityCreated(): mContraceptionDay: " + contraceptionDay);
		getLoaderManager().initLoader(2, null, this);
		if (contraceptionDay != null) {
			getLoaderManager().initLoader(1, null, this);
			getLoaderManager().initLoader(3, null, this);
		}

		// Reattach this fragment as listener to a dialog that survived a recreation
		FragmentManager fragmentManager = getFragmentManager();
		if (fragmentManager != null) {
			Fragment frag = fragmentManager.findFragmentByTag(TAG);

			if (frag != null) {
				if (frag.getClass().equals(it.jalteno.PillReminderLite.dialogs.MessageDialog.class)) {
					((it.jalteno.PillReminderLite.dialogs.MessageDialog) frag).setListener(this);
				} else if (frag.getClass().equals(it.jalteno.PillReminderLite.dialogs.DelayPickerDialog.class)) {
					((it.jalteno.PillReminderLite.dialogs.DelayPickerDialog) frag).setCallback(this);
				} else if (frag.getClass().equals(it.jalteno.PillReminderLite.dialogs.SelectionDialog.class)) {
					((it.jalteno.PillReminderLite.dialogs.SelectionDialog) frag).setCallback(this);
				} else if (frag.getClass().equals(it.jalteno.PillReminderLite.dialogs.ListDialog.class)) {
					((it.jalteno.PillReminderLite.dialogs.ListDialog) frag).setListener(this);
				} else if (frag.getClass().equals(it.jalteno.PillReminderLite.dialogs.ContraceptionTakenDialog.class)) {
					((it.jalteno.PillReminderLite.dialogs.ContraceptionTakenDialog) frag).setListener(this);
				}

			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		logger.trace("onSaveInstanceState():");
		try {
			savedInstanceState.putSerializable("mContraceptionDay", contraceptionDay.toDate());
			savedInstanceState.putBoolean("mNotesPresent", notesPresent);
			savedInstanceState.putBoolean("mNotesReminderPresent", notesReminderPresent);
		} catch (Exception e) {
			logger.trace("onSaveInstanceState(): ", e);
		}

		super.onSaveInstanceState(savedInstanceState);
	}

	private void loadCursorData(Cursor cursor) {
		logger.trace("loadCursorData(): ");
		java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getActivity());
		java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getActivity());

		try {
			if ((cursor != null) && (cursor.moveToFirst())) {
				if (!cursor.isNull(cursor.getColumnIndex("log_cont_startdate"))) {
					contraception = new ContraceptionW(cursor);

					try {
						java.util.Date tmp_date = contraceptionDay.toDate();
						originalNotification = dateFormat.format(tmp_date) + " " + timeFormat.format(tmp_date);
					} catch (Exception e) {
						logger.error("Original notification parse error", e);
					}

					try {
						contraceptionFlags = cursor.getInt(cursor.getColumnIndex("log_contraception_flags"));
					} catch (Exception e) {
						contraceptionFlags = 0;
					}

					try {
						executedNotificationCount = cursor.getInt(cursor.getColumnIndex("log_executed_notification_count"));
					} catch (Exception e) {
						executedNotificationCount = 0;
					}
					try {
						delayMinutes = cursor.getInt(cursor.getColumnIndex("log_delay_notification_min"));
					} catch (Exception e) {
						delayMinutes = 0;
					}
					try {
						if (!cursor.isNull(cursor.getColumnIndex("log_offset"))) {
							long mlog_offset = cursor.getLong(cursor.getColumnIndex("log_offset"));
							if (mlog_offset == 0) {
								offsetText = getResources().getString(R.string.log_list_ontime);
							} else {
								offsetText = NotificationHelper.generateTimeDiffMessage(getActivity(), (mlog_offset * 60L)).message;
							}
						} else {
							offsetText = "";
						}
					} catch (Exception e) {
						offsetText = "";
					}

					try {
						java.util.Date tmp_date = contraceptionDay.plusSeconds(delayMinutes).toDate();
						plannedNotification = dateFormat.format(tmp_date) + " " + timeFormat.format(tmp_date);
						logger.trace("Planned notification: tmp_date: " + tmp_date + " mContraceptionDay: " + contraceptionDay
								+ " mNotification_delay: " + delayMinutes + " mNotification_planned: " + plannedNotification + " current: "
								+ new java.util.Date());
					} catch (Exception e) {
						logger.error("Planned notification parse error", e);
					}

					try {
						if (!cursor.isNull(cursor.getColumnIndex("log_executed_notification"))) {
							java.util.Date tmp_date = PillReminderDb.localDateFromMillis(
									cursor.getLong(cursor.getColumnIndex("log_executed_notification"))).toDate();
							executedNotification = dateFormat.format(tmp_date) + " " + timeFormat.format(tmp_date);
							logger.trace("Executed notification: tmp_date: " + tmp_date + " mContraceptionDay: " + contraceptionDay
									+ " mNotification_executed: " + executedNotification + " current: " + new java.util.Date());
						}
					} catch (Exception e) {
						logger.error("Executed notification parse error", e);
					}

					try {
						if (!cursor.isNull(cursor.getColumnIndex("log_closed_notification"))) {
							java.util.Date tmp_date = PillReminderDb.localDateFromMillis(
									cursor.getLong(cursor.getColumnIndex("log_closed_notification"))).toDate();
							closedNotification = dateFormat.format(tmp_date) + " " + timeFormat.format(tmp_date);
							closedDate = tmp_date;
							logger.trace("Closed notification: tmp_date: " + tmp_date + " mContraceptionDay: " + contraceptionDay
									+ " mNotification_closed: " + closedNotification + " current: " + new java.util.Date());
						}
					} catch (Exception e) {
						logger.error("Closed notification parse error", e);
					}

					switch (contraception.getContraceptionType()) {
					case 0:
						logger.trace("loadCursorData(): CONTRACEPTION_TYPE_PILL");
						int pos = ReminderUtils.indexOf(getResources().getStringArray(R.array.arr_str_pilltypes_values), contraception.getType());
						logger.trace("loadCursorData(): CONTRACEPTION_TYPE_PILL: pos: " + pos);
						if (pos > -1) {
							contraceptionTypeName = getResources().getStringArray(R.array.arr_str_pilltypes)[pos];
						} else {
							contraceptionTypeName = getResources().getStringArray(R.array.arr_str_pilltypes)[8];
						}
						break;
					case 1:
						logger.trace("loadCursorData(): CONTRACEPTION_TYPE_RING");
						pos = ReminderUtils.indexOf(getResources().getStringArray(R.array.arr_str_ringtypes_values), contraception.getType());
						logger.trace("loadCursorData(): CONTRACEPTION_TYPE_RING: pos: " + pos);
						if (pos > -1) {
							contraceptionTypeName = getResources().getStringArray(R.array.arr_str_ringtypes)[pos];
						} else {
							contraceptionTypeName = getResources().getStringArray(R.array.arr_str_ringtypes)[1];
						}
						break;
					case 2:
						logger.trace("loadCursorData(): CONTRACEPTION_TYPE_PATCH");
						pos = ReminderUtils.indexOf(getResources().getStringArray(R.array.arr_str_patchtypes_values), contraception.getType());
						logger.trace("loadCursorData(): CONTRACEPTION_TYPE_PATCH: pos: " + pos);
						if (pos > -1) {
							contraceptionTypeName = getResources().getStringArray(R.array.arr_str_patchtypes)[pos];
						} else {
							contraceptionTypeName = getResources().getStringArray(R.array.arr_str_patchtypes)[1];
						}
						break;
					}
				} else {
					loadData();
				}
			}
		} catch (Exception e) {
			logger.error("loadCursorData():", e);
		}
	}

	private void loadData() {
		logger.trace("loadData(): ");
		java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getActivity());
		java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getActivity());
		try {
			contraception = contraceptionHelper.getContraceptionWrapper(contraceptionDay);
			executedNotificationCount = 0;
			offsetText = "";
			executedNotification = "";
			closedNotification = "";
			closedDate = null;
			contraceptionFlags = 0;
			notesPresent = false;
			notesReminderPresent = false;

			try {
				int contraception_day = contraception.getDayType(contraceptionDay);
				logger.trace("loadData(): mContraception: " + contraception + " contraception_day: " + contraception_day);
				if (contraception_day == 4 || contraception_day == 5 || contraception_day == 0 || contraception_day == 2) {
					java.util.Date tmp_date = contraceptionDay.toDate();
					plannedNotification = dateFormat.format(tmp_date) + " " + timeFormat.format(tmp_date);
				} else {
					plannedNotification = getResources().getString(R.string.log_dialog_no_notification_planned);
				}
			} catch (Exception e) {
				logger.error("Original notification parse error", e);
			}

			switch (contraception.getContraceptionType()) {
			case 0:
				logger.trace("loadData(): CONTRACEPTION_TYPE_PILL");
				int pos = ReminderUtils.indexOf(getResources().getStringArray(R.array.arr_str_pilltypes_values), contraception.getType());
				logger.trace("loadData(): CONTRACEPTION_TYPE_PILL: pos: " + pos);
				if (pos > -1) {
					contraceptionTypeName = getResources().getStringArray(R.array.arr_str_pilltypes)[pos];
				} else {
					contraceptionTypeName = getResources().getStringArray(R.array.arr_str_pilltypes)[8];
				}
				break;
			case 1:
				logger.trace("loadData(): CONTRACEPTION_TYPE_RING");
				pos = ReminderUtils.indexOf(getResources().getStringArray(R.array.arr_str_ringtypes_values), contraception.getType());
				logger.trace("loadData(): CONTRACEPTION_TYPE_RING: pos: " + pos);
				if (pos > -1) {
					contraceptionTypeName = getResources().getStringArray(R.array.arr_str_ringtypes)[pos];
				} else {
					contraceptionTypeName = getResources().getStringArray(R.array.arr_str_ringtypes)[1];
				}
				break;
			case 2:
				logger.trace("loadData(): CONTRACEPTION_TYPE_PATCH");
				pos = ReminderUtils.indexOf(getResources().getStringArray(R.array.arr_str_patchtypes_values), contraception.getType());
				logger.trace("loadData(): CONTRACEPTION_TYPE_PATCH: pos: " + pos);
				if (pos > -1) {
					contraceptionTypeName = getResources().getStringArray(R.array.arr_str_patchtypes)[pos];
				} else {
					contraceptionTypeName = getResources().getStringArray(R.array.arr_str_patchtypes)[1];
				}
				break;
			}
		} catch (Exception e) {
			logger.error("loadData():", e);
		}
	}

	private void showData() {
		try {
			logger.trace("showData():");
			java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getActivity());

			((TextView) rootView.findViewById(R.id.tv_log_contraception_type)).setText(contraceptionTypeName);

			((TextView) rootView.findViewById(R.id.tv_log_contraception_day)).setText(String.valueOf(contraception.getDayNumber(contraceptionDay)));

			TextView contraception_cycle_start_text = (TextView) rootView.findViewById(R.id.tv_ContraceptionCycleStart);
			org.joda.time.LocalDateTime dateCycleStart = contraception.getActiveCycleStart(contraceptionDay);
			if (dateCycleStart != null) {
				contraception_cycle_start_text.setText(dateFormat.format(dateCycleStart.toDate()));
			} else {
				contraception_cycle_start_text.setText("ERROR");
			}

			TextView contraception_pause_start_text = (TextView) rootView.findViewById(R.id.tv_ContraceptionPauseStart);
			org.joda.time.LocalDateTime datePauseStart = contraception.getPauseStart(contraceptionDay);
			if (datePauseStart != null) {
				rootView.findViewById(R.id.ll_ContraceptionPauseStart).setVisibility(View.VISIBLE);
				contraception_pause_start_text.setText(dateFormat.format(datePauseStart.toDate()));
			} else {
				rootView.findViewById(R.id.ll_ContraceptionPauseStart).setVisibility(View.GONE);
			}

			TextView contraception_cycle_end_text = (TextView) rootView.findViewById(R.id.tv_ContraceptionCycleEnd);
			org.joda.time.LocalDateTime dateCycleEnd = contraception.getCycleEnd(contraceptionDay);
			if (dateCycleEnd != null) {
				contraception_cycle_end_text.setText(dateFormat.format(dateCycleEnd.toDate()));
			} else {
				contraception_cycle_end_text.setText("ERROR");
			}

			((TextView) rootView.findViewById(R.id.tv_log_dialog_notification_planned)).setText(plannedNotification);

			((TextView) rootView.findViewById(R.id.tv_log_dialog_delayed_time)).setText(NotificationHelper.generateTimeDiffMessage(getActivity(), delayMinutes).message);

			((TextView) rootView.findViewById(R.id.tv_log_dialog_notification_accepted)).setText(closedNotification);
			((TextView) rootView.findViewById(R.id.tv_log_dialog_original_notification)).setText(originalNotification);
			((TextView) rootView.findViewById(R.id.tv_log_dialog_notification_offset)).setText(offsetText);

			ActionBar alb = ((ActionBarActivity) getActivity()).getSupportActionBar();

			if (alb != null) {
				switch (contraception.getDayType(contraceptionDay)) {
				case -1:
					alb.setIcon(R.drawable.pillreminder);
					break;
				case 0:
					alb.setIcon(ThemeManager.getDrawable("pill"));
					break;
				case 1:
					alb.setIcon(ThemeManager.getDrawable("no_pill"));
					break;
				case 2:
					alb.setIcon(ThemeManager.getDrawable("pill_placebo"));
					break;
				case 4:
					alb.setIcon(ThemeManager.getDrawable("pill_change"));
					break;
				case 5:
					alb.setIcon(ThemeManager.getDrawable("pill_end"));
					break;
				}
			}

			logger.trace("showData(): mContraceptionFlags: " + contraceptionFlags);
			if ((contraceptionFlags & ContraceptionManager.FLAG_TAKEN) == ContraceptionManager.FLAG_TAKEN) {
				Drawable mDrawable = ThemeManager.getDrawable("taken");
				Drawable mNotTaken = ThemeManager.getGrayscaleDrawable("not_taken").mutate();
				mNotTaken.setAlpha(50);
				takenFlagView.setImageDrawable(mDrawable);
				notTakenFlagView.setImageDrawable(mNotTaken);
				rootView.findViewById(R.id.ll_log_dialog_notification_accepted).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.ll_log_dialog_notification_offset).setVisibility(View.VISIBLE);
			} else {
				Drawable mDrawable = ThemeManager.getGrayscaleDrawable("taken").mutate();
				mDrawable.setAlpha(90);
				Drawable mNotTaken = null;
				if ((alarmOriginal != null) && (alarmTarget != null)
						&& contraceptionHelper.isSelectableDay(contraceptionDay, contraception.getDayType(contraceptionDay), alarmOriginal, alarmTarget)) {
					mNotTaken = ThemeManager.getDrawable("not_taken");
				} else {
					mNotTaken = ThemeManager.getGrayscaleDrawable("not_taken").mutate();
					mNotTaken.setAlpha(50);
				}
				takenFlagView.setImageDrawable(mDrawable);
				notTakenFlagView.setImageDrawable(mNotTaken);
				rootView.findViewById(R.id.ll_log_dialog_notification_accepted).setVisibility(View.GONE);
				rootView.findViewById(R.id.ll_log_dialog_notification_offset).setVisibility(View.GONE);
			}

			if ((contraceptionFlags & ContraceptionManager.FLAG_DELAYED) == ContraceptionManager.FLAG_DELAYED) {
				Drawable mDrawable = ThemeManager.getDrawable("plan_delay");
				plannedDelayFlagView.setImageDrawable(mDrawable);
				rootView.findViewById(R.id.ll_log_dialog_delayed_time).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.ll_log_dialog_original_notification).setVisibility(View.VISIBLE);
			} else {
				Drawable mDrawable = ThemeManager.getGrayscaleDrawable("plan_delay").mutate();
				mDrawable.setAlpha(DISABLED_ALPHA);
				plannedDelayFlagView.setImageDrawable(mDrawable);
				rootView.findViewById(R.id.ll_log_dialog_delayed_time).setVisibility(View.GONE);
				rootView.findViewById(R.id.ll_log_dialog_original_notification).setVisibility(View.GONE);
			}

			if (((contraceptionFlags & 2) == 2) || ((contraceptionFlags & 8) == 8)) {
				Drawable mDrawable = ThemeManager.getDrawable("new_cycle");
				newCycleFlagView.setImageDrawable(mDrawable);
			} else {
				Drawable mDrawable = ThemeManager.getGrayscaleDrawable("new_cycle").mutate();
				mDrawable.setAlpha(DISABLED_ALPHA);
				newCycleFlagView.setImageDrawable(mDrawable);
			}
		} catch (Exception e) {
			logger.error("showData(): TextViews: ", e);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		logger.trace("onAttach():");
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		logger.trace("onCreate():");

		ReminderUtils.initializeDialogMessageBuffer(getFragmentManager());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		logger.trace("onCreateView():");

		rootView = inflater.inflate(R.layout.calendar_day_overview_fragment, container, false);
		takenFlagView = (ImageView) rootView.findViewById(R.id.iv_flag_taken);
		notTakenFlagView = (ImageView) rootView.findViewById(R.id.iv_flag_not_taken);
		plannedDelayFlagView = (ImageView) rootView.findViewById(R.id.iv_flag_planned_delay);
		newCycleFlagView = (ImageView) rootView.findViewById(R.id.iv_flag_new_cycle);
		noteFlagView = (ImageView) rootView.findViewById(R.id.iv_flag_note);

		return rootView;
	}

	@Override
	public void onResume() {
		logger.trace("onResume():");
		super.onResume();

		getActivity().registerReceiver(contraceptionTakenReceiver, new IntentFilter("it.jalteno.PillReminder.background.CONTRACEPTION_TAKEN"));
	}

	@Override
	public void onPause() {
		logger.trace("onPause():");
		getActivity().unregisterReceiver(contraceptionTakenReceiver);

		super.onPause();
	}

	@Override
	public void onStart() {
		logger.trace("onStart():");
		super.onStart();
	}

	@Override
	public void onStop() {
		logger.trace("onStop():");
		super.onStop();
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);
		menuInflater.inflate(R.menu.calendar_day_menu, menu);

		for (int i = 0; i < menu.size(); i++) {
			menu.getItem(i).setIcon(ThemeManager.applyItemColorFilter(menu.getItem(i).getIcon()));
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		if (contraceptionDay != null) {
			MenuItem item = menu.findItem(R.id.menu_skip_pause);
			if (item != null) {
				if (contraceptionHelper.canSkipPause(contraceptionDay)) {
					item.setVisible(true);
				}
			}
			item = menu.findItem(R.id.menu_taken);
			if (item != null) {
				if (contraceptionHelper.canSetTaken(contraceptionDay)) {
					item.setVisible(true);
				}
			}
			item = menu.findItem(R.id.menu_remove_skip_pause);
			if (item != null) {
				if (contraceptionHelper.canRemoveSkippedPause(contraceptionDay)) {
					item.setVisible(true);
				}
			}
			item = menu.findItem(R.id.menu_new_cycle);
			if (item != null) {
				if (contraceptionHelper.canStartNewCycle(contraceptionDay)) {
					item.setVisible(true);
				}
			}
			item = menu.findItem(R.id.menu_remove_new_cycle);
			if (item != null) {
				if (contraceptionHelper.canRemoveNewCycle(contraceptionDay)) {
					item.setVisible(true);
				}
			}
			item = menu.findItem(R.id.menu_plan_delay);
			if (item != null) {
				if (contraceptionHelper.canPlanDelay(contraceptionDay)) {
					item.setVisible(true);
				}
			}
			item = menu.findItem(R.id.menu_edit_taken_time);
			if (item != null) {
				if (contraceptionHelper.canEditTakenTime(contraceptionDay)) {
					item.setVisible(true);
				}
			}
			item = menu.findItem(R.id.menu_not_taken);
			if (item != null) {
				if (contraceptionHelper.canSetNotTaken(contraceptionDay)) {
					item.setVisible(true);
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case R.id.menu_taken:
			showDialog(DIALOG_TAKEN);
			break;
		case R.id.menu_not_taken:
			showDialog(DIALOG_NOT_TAKEN);
			break;
		case R.id.menu_skip_pause:
			new SkipPauseTask(this).execute();
			break;
		case R.id.menu_remove_skip_pause:
			new RemoveSkippedPauseTask(this).execute();
			break;
		case R.id.menu_new_cycle:
			new StartNewCycleTask(this).execute();
			break;
		case R.id.menu_remove_new_cycle:
			new RemoveNewCycleTask(this).execute();
			break;
		case R.id.menu_edit_taken_time:
			showDialog(DIALOG_EDIT_TAKEN_TIME);
			break;
		case R.id.menu_plan_delay:
			if (!PillReminderDb.hasNotificationDelay(getActivity(), contraceptionDay)) {
				showDialog(DIALOG_PLANNED_DELAY);
			} else {
				showDialog(DIALOG_DELAY_SELECTION);
			}
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}

		return ret;
	}

	private void skipPauseAndFinish() {
		BackgroundWorkHelper.skipContraceptionPause(getActivity().getApplicationContext(), contraceptionHelper.clampToOldestStartdate(contraceptionDay));
		Intent mIntent = new Intent();
		mIntent.putExtra("mContraceptionDay", contraceptionDay.toDate());
		getActivity().setResult(CalendarDayActivity.RESULT_PAUSE_SKIPPED, mIntent);
		getActivity().finish();
	}

	final void deletePauseAndFinish() {
		BackgroundWorkHelper.deleteContraceptionPause(getActivity().getApplicationContext(), contraceptionDay);
		Intent mIntent = new Intent();
		mIntent.putExtra("mContraceptionDay", contraceptionDay.toDate());
		getActivity().setResult(CalendarDayActivity.RESULT_PAUSE_SKIP_DELETED, mIntent);
		getActivity().finish();
	}

	private void createNewCycleAndFinish() {
		BackgroundWorkHelper.newContraceptionCycle(getActivity().getApplicationContext(), contraceptionDay);
		Intent mIntent = new Intent();
		mIntent.putExtra("mContraceptionDay", contraceptionDay.toDate());
		getActivity().setResult(CalendarDayActivity.RESULT_NEW_CYCLE, mIntent);
		getActivity().finish();
	}

	final void deleteNewCycleAndFinish() {
		BackgroundWorkHelper.deleteNewCycle(getActivity().getApplicationContext(), contraceptionDay);
		Intent mIntent = new Intent();
		mIntent.putExtra("mContraceptionDay", contraceptionDay.toDate());
		getActivity().setResult(CalendarDayActivity.RESULT_NEW_CYCLE_DELETED, mIntent);
		getActivity().finish();
	}

	private void markNotTakenAndFinish() {
		BackgroundWorkHelper.setContraceptionNotTaken(getActivity().getApplicationContext(), contraceptionDay);
		getActivity().finish();
	}

	void dismissDialog(android.support.v4.app.DialogFragment dialog) {
		String className = "";
		try {
			className = getActivity().getClass().toString();
		} catch (Exception e) {
		}
		ReminderUtils.dismissAppDialog(getFragmentManager(), dialog, className);
	}

	void showDialog(int dialog) {
		logger.trace("Fragment Tag: " + getTag() + " Fragment ID: " + getId());
		FragmentManager fragmentManager = getFragmentManager();
		if (fragmentManager != null) {

			android.support.v4.app.DialogFragment dialog_old = (android.support.v4.app.DialogFragment) fragmentManager.findFragmentByTag(TAG);
			if (dialog_old != null) {
				dismissDialog(dialog_old);
			}

			MessageDialog dialog_message = null;
			String className = "";
			try {
				className = getActivity().getClass().toString();
			} catch (Exception e) {
			}
			switch (dialog) {
			case DIALOG_TAKEN:
				ContraceptionTakenDialog takenDialog = ContraceptionTakenDialog.newInstance(dialog, null,
						getResources().getString(R.string.cont_taken_dialog_title), contraceptionDay.toDate());
				takenDialog.setListener(this);
				takenDialog.setCancelable(false);

				ReminderUtils.showDialogMessage(fragmentManager, takenDialog, TAG, className);
				break;
			case DIALOG_EDIT_TAKEN_TIME:
				takenDialog = ContraceptionTakenDialog.newInstance(dialog, null,
						getResources().getString(R.string.cont_taken_dialog_title), contraceptionDay.toDate(), closedDate);
				takenDialog.setListener(this);
				takenDialog.setCancelable(false);

				ReminderUtils.showDialogMessage(fragmentManager, takenDialog, TAG, className);
				break;
			case DIALOG_NOT_TAKEN:
				dialog_message = MessageDialog.newInstance(dialog, R.layout.dialog_body_message, null,
						getResources().getString(R.string.menu_cont_not_taken), getResources().getString(R.string.cont_not_taken_dialog_message),
						getResources().getString(R.string.button_no), getResources().getString(R.string.button_yes));
				dialog_message.setListener(this);
				dialog_message.setCancelable(false);
				ReminderUtils.showDialogMessage(fragmentManager, dialog_message, TAG, className);
				break;
			case DIALOG_SKIP_PAUSE:
				dialog_message = MessageDialog.newInstance(dialog, R.layout.dialog_body_message, null,
						getResources().getString(R.string.menu_cont_skip_pause), getResources().getString(R.string.skip_cont_dialog_message),
						getResources().getString(R.string.button_no), getResources().getString(R.string.button_yes));
				dialog_message.setListener(this);
				dialog_message.setCancelable(false);
				ReminderUtils.showDialogMessage(fragmentManager, dialog_message, TAG, className);
				break;
			case DIALOG_NEW_CYCLE_CONFIRM:
				dialog_message = MessageDialog.newInstance(dialog, R.layout.dialog_body_message, null, getResources().getString(R.string.menu_new_cycle),
						getResources().getString(R.string.new_cycle_cont_dialog_message), getResources().getString(R.string.button_no),
						getResources().getString(R.string.button_yes));
				dialog_message.setListener(this);
				dialog_message.setCancelable(false);

				ReminderUtils.showDialogMessage(fragmentManager, dialog_message, TAG, className);
				break;
			case DIALOG_PLANNED_DELAY:
				DelayPickerDialog delayDialog = DelayPickerDialog.newInstance(dialog, null,
						getResources().getString(R.string.planned_delay_dialog_title), PillReminderDb.getNotificationDelayHours(getActivity(), contraceptionDay));
				delayDialog.setCallback(this);
				delayDialog.setCancelable(false);
				ReminderUtils.showDialogMessage(fragmentManager, delayDialog, TAG, className);
				break;
			case DIALOG_DELAY_SELECTION:
				SelectionDialog selection_dialog = SelectionDialog.newInstance(dialog, null, getResources().getString(R.string.planned_delay_dialog_title),
						getResources().getString(R.string.selection_dialog_planned_delay_desc), getResources()
								.getStringArray(R.array.arr_str_selection_items_planned_delay));
				selection_dialog.setCallback(this);
				selection_dialog.setCancelable(false);
				ReminderUtils.showDialogMessage(fragmentManager, selection_dialog, TAG, className);
				break;
			case DIALOG_SKIP_PAUSE_OVERWRITE:
				it.jalteno.PillReminderLite.dialogs.ListDialog list_dialog = it.jalteno.PillReminderLite.dialogs.ListDialog.newInstance(
						dialog, null, getResources().getString(R.string.menu_cont_skip_pause), getResources().getString(R.string.list_dialog_desc));
				list_dialog.setListener(this);
				list_dialog.setCancelable(false);
				list_dialog.setCursorLoader(new IncompatibleContraceptionsCursorLoader(this, getActivity()));
				ReminderUtils.showDialogMessage(fragmentManager, list_dialog, TAG, className);
				break;
			case DIALOG_REMOVE_SKIPPED_PAUSE_OVERWRITE:
				list_dialog = it.jalteno.PillReminderLite.dialogs.ListDialog.newInstance(dialog, null,
						getResources().getString(R.string.menu_cont_remove_skipped_pause), getResources().getString(R.string.list_dialog_desc));
				list_dialog.setListener(this);
				list_dialog.setCancelable(false);
				list_dialog.setCursorLoader(new IncompatibleContraceptionsCursorLoader(this, getActivity()));
				ReminderUtils.showDialogMessage(fragmentManager, list_dialog, TAG, className);
				break;
			case DIALOG_NEW_CYCLE_OVERWRITE:
				list_dialog = it.jalteno.PillReminderLite.dialogs.ListDialog.newInstance(dialog, null,
						getResources().getString(R.string.menu_new_cycle), getResources().getString(R.string.list_dialog_desc));
				list_dialog.setListener(this);
				list_dialog.setCancelable(false);
				list_dialog.setCursorLoader(new IncompatibleContraceptionsCursorLoader(this, getActivity()));
				ReminderUtils.showDialogMessage(fragmentManager, list_dialog, TAG, className);
				break;
			case DIALOG_REMOVE_NEW_CYCLE_OVERWRITE:
				list_dialog = it.jalteno.PillReminderLite.dialogs.ListDialog.newInstance(dialog, null,
						getResources().getString(R.string.menu_cont_remove_new_cycle), getResources().getString(R.string.list_dialog_desc));
				list_dialog.setListener(this);
				list_dialog.setCancelable(false);
				list_dialog.setCursorLoader(new IncompatibleContraceptionsCursorLoader(this, getActivity()));
				ReminderUtils.showDialogMessage(fragmentManager, list_dialog, TAG, className);
				break;
			}

		}
	}

	// Result -2 carries out the action, -1 only closes the dialog
	@Override
	public void onDialogResult(int dialog, int result, android.support.v4.app.DialogFragment dialogFragment) {
		if (dialog == DIALOG_SKIP_PAUSE) {
			switch (result) {
			case -2:
				logger.info("Contraception pause will be skipped! (" + contraceptionDay + ")");
				skipPauseAndFinish();
				dismissDialog(dialogFragment);
				break;
			case -1:
				dismissDialog(dialogFragment);
				break;
			}
		} else if (dialog == DIALOG_SKIP_PAUSE_OVERWRITE) {
			switch (result) {
			case -2:
				logger.info("Incompatbile data will be overwritten and contraception pause will be skipped! (" + contraceptionDay + ")");
				skipPauseAndFinish();
				dismissDialog(dialogFragment);
				break;
			case -1:
				dismissDialog(dialogFragment);
				break;
			}
		} else if (dialog == DIALOG_REMOVE_SKIPPED_PAUSE_OVERWRITE) {
			switch (result) {
			case -2:
				logger.info("Incompatbile data will be overwritten and contraception pause will be deleted! (" + contraceptionDay + ")");
				deletePauseAndFinish();
				dismissDialog(dialogFragment);
				break;
			case -1:
				dismissDialog(dialogFragment);
				break;
			}
		} else if (dialog == DIALOG_NEW_CYCLE_OVERWRITE) {
			switch (result) {
			case -2:
				logger.info("Incompatbile data will be overwritten and new cycle will be created! (" + contraceptionDay + ")");
				createNewCycleAndFinish();
				dismissDialog(dialogFragment);
				break;
			case -1:
				dismissDialog(dialogFragment);
				break;
			}
		} else if (dialog == DIALOG_REMOVE_NEW_CYCLE_OVERWRITE) {
			switch (result) {
			case -2:
				logger.info("Incompatbile data will be overwritten and new cycle will be deleted! (" + contraceptionDay + ")");
				deleteNewCycleAndFinish();
				dismissDialog(dialogFragment);
				break;
			case -1:
				dismissDialog(dialogFragment);
				break;
			}
		} else if (dialog == DIALOG_NEW_CYCLE_CONFIRM) {
			switch (result) {
			case -2:
				logger.info("New Cycle will be created! (" + contraceptionDay + ")");
				createNewCycleAndFinish();
				dismissDialog(dialogFragment);
				break;
			case -1:
				dismissDialog(dialogFragment);
				break;
			}
		} else if (dialog == DIALOG_NOT_TAKEN) {
			switch (result) {
			case -2:
				logger.info("Contraception not taken! (" + contraceptionDay + ")");
				markNotTakenAndFinish();
				dismissDialog(dialogFragment);
				break;
			case -1:
				dismissDialog(dialogFragment);
				break;
			}
		}
	}

	// Loader ids: 1 = log entry of the day, 2 = alarm times, 3 = notes of the day
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		logger.trace("onCreateLoader():");
		return id == 1 ? new ByQueryCursorLoader(getActivity(), contraceptionDay) : id == 2 ? new ByIdCursorLoader(getActivity()) : id == 3 ?
				new DateCursorLoader(getActivity(), contraceptionDay)
				: null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> cl, Cursor cursor) {
		logger.trace("onLoadFinished():");

		try {
			if (cl.getId() == 1) {
				if ((cursor != null) && (!cursor.isClosed())) {
					logger.trace("onLoadFinished(): count: " + cursor.getCount());
					if (cursor.moveToFirst()) {
						loadCursorData(cursor);
						showData();
						return;
					}
				}
				loadData();
				showData();
			} else if (cl.getId() == 2) {
				if ((cursor != null) && (!cursor.isClosed())) {
					if (cursor.moveToFirst()) {
						alarmOriginal = PillReminderDb.localDateFromMillis(cursor.getLong(cursor.getColumnIndex("alarm_original")));
						alarmTarget = PillReminderDb.localDateFromMillis(cursor.getLong(cursor.getColumnIndex("alarm_target")));
						if (contraception != null) {
							showData();
						}
					}
				}
			} else if (cl.getId() == 3) {
				if ((cursor != null) && (!cursor.isClosed())) {
					if (cursor.moveToFirst()) {
						if (cursor.getLong(cursor.getColumnIndex("count")) > 0) {
							notesPresent = true;
						} else {
							notesPresent = false;
						}
						if (cursor.getLong(cursor.getColumnIndex("count_reminder")) > 0) {
							notesReminderPresent = true;
						} else {
							notesReminderPresent = false;
						}

						if (notesPresent) {
							Drawable mDrawable = null;
							if (notesReminderPresent) {
								mDrawable = ThemeManager.getDrawable("note_reminder");
							} else {
								mDrawable = ThemeManager.getDrawable("calendar_note");
							}
							noteFlagView.setImageDrawable(mDrawable);
						} else {
							Drawable mDrawable = null;
							if (notesReminderPresent) {
								mDrawable = ThemeManager.getGrayscaleDrawable("note_reminder").mutate();
							} else {
								mDrawable = ThemeManager.getGrayscaleDrawable("calendar_note").mutate();
							}

							mDrawable.setAlpha(160);
							noteFlagView.setImageDrawable(mDrawable);
						}
					}
				}
			}
		} catch (Exception e) {
			logger.error("onLoadFinished(): Exception: ", e);

		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		logger.trace("onLoaderReset():");
	}

	@Override
	public void onDialogResult(int dialog, int result, int delay, android.support.v4.app.DialogFragment dialogFragment) {
		if (dialog == DIALOG_PLANNED_DELAY) {
			switch (result) {
			case 0:
				dismissDialog(dialogFragment);
				break;
			case 1:
				logger.info("New planned delay of contraception: " + delay + "! (" + contraceptionDay + ")");
				BackgroundWorkHelper.setFutureDelay(getActivity().getApplicationContext(), contraceptionDay, delay, false,
						it.jalteno.PillReminderLite.util.ContraceptionManager.isBeforeStoredDate(contraceptionDay));
				dismissDialog(dialogFragment);
				break;
			}
		}
	}

	@Override
	public void onSelectionMade(int dialog, int result, int selectedItem, android.support.v4.app.DialogFragment dialogFragment) {
		logger.trace("onSelectedItem(): dialog_id: " + dialog + " result: " + result + " selection: " + selectedItem);
		if (dialog == DIALOG_DELAY_SELECTION) {
			switch (result) {
			case 0:
				dismissDialog(dialogFragment);
				break;
			case 1:
				dismissDialog(dialogFragment);
				if (selectedItem == 0) {
					showDialog(DIALOG_PLANNED_DELAY);
				} else if (selectedItem == 1) {
					logger.info("Planned delay of contraception will be deleted! (" + contraceptionDay + ")");
					BackgroundWorkHelper.removeDelay(getActivity().getApplicationContext(), contraceptionDay,
							it.jalteno.PillReminderLite.util.ContraceptionManager.isBeforeStoredDate(contraceptionDay));

					dismissDialog(dialogFragment);
				}
				break;
			}
		}

	}

	@Override
	public void onPlannedTimeSelected(int dialog, int result, org.joda.time.LocalDateTime planned, android.support.v4.app.DialogFragment dialogFragment) {
		if ((dialog == DIALOG_TAKEN) || (dialog == DIALOG_EDIT_TAKEN_TIME)) {
			switch (result) {
			case -2:
				logger.info("Contraception manually set to taken! (" + contraceptionDay + " - time: " + planned + ")");
				BackgroundWorkHelper.setContraceptionTaken(getActivity().getApplicationContext(), contraceptionDay, planned);
				dismissDialog(dialogFragment);
				break;
			case -1:
				dismissDialog(dialogFragment);
				break;
			}
		}
	}
}
