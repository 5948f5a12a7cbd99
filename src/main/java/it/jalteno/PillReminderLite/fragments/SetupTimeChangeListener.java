/*
 * Mirrors each time-picker change into the setup fragment's hour and minute fields, which are read
 * later when saving state or preferences.
 */
package it.jalteno.PillReminderLite.fragments;

import android.widget.TimePicker;

class SetupTimeChangeListener implements TimePicker.OnTimeChangedListener {

	final SetupStep4Fragment fragment;

	SetupTimeChangeListener(SetupStep4Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		this.fragment.hour = hourOfDay;
		this.fragment.minute = minute;

	}

}
