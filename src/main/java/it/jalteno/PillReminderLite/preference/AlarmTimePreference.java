/*
 * Shows a time picker dialog for the daily alarm time and keeps that time through
 * NotificationHelper in shared preferences, not through the preference's own persisted value. The
 * constructors call initialize, which loads the stored time into hour and minute and sets the
 * summary. Each time the dialog opens, onBindDialogView reloads the stored time into the picker. A
 * positive close reads the picker, asks the change listener and, if it accepts, saves the time and
 * refreshes the summary.
 */
package it.jalteno.PillReminderLite.preference;

import android.content.Context;
import android.preference.DialogPreference;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.util.NotificationHelper;
import it.jalteno.PillReminderLite.util.ReminderUtils;

import org.joda.time.LocalTime;

/**
 * A preference that displays a time picker as a dialog and stores the chosen
 * time in the shared preferences. The summary shows the time in the user's
 * chosen format.
 */
public class AlarmTimePreference extends DialogPreference {
	/**
	 * Cached time, hour 0-23 and minute 0-59; refreshed from storage at construction and at every
	 * dialog bind.
	 */
	private int hour = 0;
	private int minute = 0;

	/**
	 * Created in onCreateDialogView; onBindDialogView and onDialogClosed both dereference it, so
	 * they depend on the dialog view having been built first.
	 */
	private TimePicker picker = null;

	private boolean is24Hour;

	public AlarmTimePreference(Context ctxt, AttributeSet attrs) {
		super(ctxt, attrs);
		initialize(ctxt);
	}

	public AlarmTimePreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initialize(context);
	}

	/**
	 * Initialize this preference. This is called by the two preference
	 * constructors.
	 * 
	 * @param context
	 *            The context of the preference.
	 */
	private void initialize(Context context) {
		// With persistence off, getPersistedString in onSetInitialValue just returns the default
		// it is given, and storage goes through NotificationHelper instead.
		setPersistent(false);
		is24Hour = DateFormat.is24HourFormat(context);

		setPositiveButtonText(R.string.button_set);
		setNegativeButtonText(R.string.button_cancel);
		LocalTime time = NotificationHelper.getAlarmTime(context);
		hour = time.getHourOfDay();
		minute = time.getMinuteOfHour();

		updateSummary();
	}

	@Override
	public String toString() {
		String ret = "";

		if (is24Hour) {
			ret += hour < 10 ? "0" : "";
			ret += Integer.toString(hour);
			ret += ":";
			ret += minute < 10 ? "0" : "";
			ret += Integer.toString(minute);
		}
		else {
			// Converts to a 12-hour clock, e.g. hour 0 gives "12:MM AM" and hour 13 with minute 5
			// gives newhour 1 and "01:05 PM".
			int newhour = hour % 12;
			ret += (newhour == 0) ? "12" : (newhour < 10 ? "0" : "") + Integer.toString(newhour);
			ret += ":";
			ret += minute < 10 ? "0" : "";
			ret += Integer.toString(minute);
			ret += hour >= 12 ? " PM" : " AM";
		}

		return ret;
	}

	@Override
	protected View onCreateDialogView() {
		picker = new TimePicker(getContext());
		return (picker);
	}

	@Override
	protected void onBindDialogView(View v) {
		super.onBindDialogView(v);
		// Rereading the stored time on every open discards values from a dialog that was cancelled
		// earlier.
		LocalTime time = NotificationHelper.getStoredAlarmTime(getSharedPreferences());
		hour = time.getHourOfDay();
		minute = time.getMinuteOfHour();

		picker.setIs24HourView(is24Hour);
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		if (positiveResult) {
			// Clearing focus commits any value still being typed into the picker's fields before
			// it is read back.
			picker.clearFocus();
			hour = picker.getCurrentHour();
			minute = picker.getCurrentMinute();

			// Listeners receive an unpadded "H:M" string, e.g. 7:05 becomes "7:5".
			String time = String.valueOf(hour) + ":" + String.valueOf(minute);

			if (callChangeListener(time)) {
				LocalTime alarmTime = new LocalTime(hour, minute);
				NotificationHelper.saveAlarmTime(getSharedPreferences(), alarmTime);
				updateSummary();
			}
		}
	}

	/**
	 * Sets hour, minute and summary from a "H:M" string, the persisted value or the default,
	 * falling back to "00:00"; a string without a colon makes pieces[1] throw
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		String time;

		if (restore) {
			if (defaultValue == null) {
				time = getPersistedString("00:00");
			}
			else {
				time = getPersistedString(defaultValue.toString());
			}
		}
		else {
			if (defaultValue == null) {
				time = "00:00";
			}
			else {
				time = defaultValue.toString();
			}

			// Only when not restoring, the default time is also written to storage, e.g. "07:30"
			// saves 7:30.
			if (shouldPersist()) {
				String[] pieces = time.split(":");
				hour = Integer.parseInt(pieces[0]);
				minute = Integer.parseInt(pieces[1]);
				LocalTime alarmTime = new LocalTime(hour, minute);
				NotificationHelper.saveAlarmTime(getSharedPreferences(), alarmTime);
			}
		}

		String[] pieces = time.split(":");

		hour = Integer.parseInt(pieces[0]);
		minute = Integer.parseInt(pieces[1]);
		updateSummary();
	}

	private void updateSummary() {
		// The summary uses the system time format, so it can differ from toString; the LocalTime
		// is placed on a date by ReminderUtils only so DateFormat can format it.
		setSummary(DateFormat.getTimeFormat(getContext()).format(ReminderUtils.toDateTime(new LocalTime(hour, minute)).toDate()));
	}
}
