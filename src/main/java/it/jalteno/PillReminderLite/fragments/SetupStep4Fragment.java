/*
 * Setup step that collects a reminder time and a notification on/off choice. onActivityCreated
 * fills the time picker from saved state or the current clock. Two small listener classes then
 * write each edit back into hour, minute and notificationEnabled. onSaveInstanceState keeps these
 * fields across re-creation, and savePreferences writes them to the SharedPreferences the caller
 * passes in.
 */
package it.jalteno.PillReminderLite.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TimePicker;

import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.util.NotificationHelper;
import it.jalteno.PillReminderLite.util.ThemeManager;

import java.util.Calendar;

import org.joda.time.LocalTime;
import org.apache.log4j.Logger;

public class SetupStep4Fragment extends Fragment {

	private View rootView;

	private TimePicker timePicker;

	private CheckBox notificationCheckBox;

	private final Logger log = Logger.getLogger(TAG);

	private static final String TAG = "SetupStep4F";

	int hour;
	int minute;
	
	boolean notificationEnabled = false;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.setup_step4_fragment, container, false);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		log.trace("onActivityCreated():");
		
		timePicker = (TimePicker) rootView.findViewById(R.id.tpRemindTime);

		// The picker follows the device's 12- or 24-hour setting.
		boolean is24HourFormat = DateFormat.is24HourFormat(getActivity());

		timePicker.setIs24HourView(is24HourFormat);

		final Calendar c = Calendar.getInstance();
		
		// Missing saved keys fall back to the current hour and minute, and to notifications off.
		if (savedInstanceState != null) {
			hour = savedInstanceState.getInt("mHour", c.get(Calendar.HOUR_OF_DAY));
			minute = savedInstanceState.getInt("mMinute", c.get(Calendar.MINUTE));
			notificationEnabled = savedInstanceState.getBoolean("mNotification", false);
		} else {
			hour = c.get(Calendar.HOUR_OF_DAY);
			minute = c.get(Calendar.MINUTE);
		}

		// The values are set before the change listener is attached, so these two calls do not
		// pass through SetupTimeChangeListener.
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);

		timePicker.setOnTimeChangedListener(new SetupTimeChangeListener(this));

		notificationCheckBox = (CheckBox) rootView.findViewById(R.id.cbEnableNotification);

		notificationCheckBox.setOnCheckedChangeListener(new SetupNotificationListener(this));
	
		notificationCheckBox.setTextColor(ThemeManager.getColor("dialog_text_color", true));
	}
	

	@Override
	public void onResume() {
		log.trace("onResume():");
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
	public void onSaveInstanceState(Bundle outState) {
		log.trace("onSaveInstanceState():");
		outState.putInt("mHour", hour);
		outState.putInt("mMinute", minute);
		outState.putBoolean("mNotification", notificationEnabled);
		super.onSaveInstanceState(outState);
	}


	/**
	 * Does nothing when the preferences are null. For example, hour 7 and minute 30 are saved by
	 * NotificationHelper as LocalTime 07:30. The flag is then stored under
	 * "cb_notification_enable" with a synchronous commit.
	 */
	public void savePreferences(SharedPreferences sharedPreferences) {

		if (sharedPreferences != null) {
			
			NotificationHelper.saveAlarmTime(sharedPreferences,
					new LocalTime(this.hour, this.minute));
			
			SharedPreferences.Editor editor = sharedPreferences.edit();

			editor.putBoolean("cb_notification_enable",
					notificationEnabled);

			editor.commit();
		}
	}
}
