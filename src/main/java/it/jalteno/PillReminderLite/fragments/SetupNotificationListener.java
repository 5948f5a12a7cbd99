/*
 * Copies each check-box change into the setup fragment's notificationEnabled field, which
 * onSaveInstanceState and savePreferences read later.
 */
package it.jalteno.PillReminderLite.fragments;

import android.widget.CompoundButton;

class SetupNotificationListener implements CompoundButton.OnCheckedChangeListener {

	final SetupStep4Fragment fragment;

	SetupNotificationListener(SetupStep4Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		fragment.notificationEnabled = isChecked;

	}
}
