/*
 * Reacts to a change in the settings preferences by first marking the settings activity as
 * changed. It then branches on the changed key to refresh or reload alarms, reload the logging
 * setup, or turn contraception notifications on or off. Only the first matching branch runs. Every
 * key, including unmatched ones, ends in the activity's onContentChanged call.
 */
package it.jalteno.PillReminderLite;

import android.content.SharedPreferences;
import it.jalteno.PillReminderLite.util.BackgroundWorkHelper;
import it.jalteno.PillReminderLite.util.NotificationHelper;
import it.jalteno.PillReminderLite.util.PillReminderDb;
import it.jalteno.PillReminderLite.util.ReminderUtils;

class SettingsPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {

	final SettingsActivity settingsActivity;

	SettingsPreferenceListener(SettingsActivity activity) {
		settingsActivity = activity;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		SettingsActivity.LOG.trace("onSharedPreferenceChanged(): key: " + key);
		// This is set before the key is checked, so a cleared or unknown key still marks the
		// settings as changed.
		settingsActivity.settingsChanged = true;

		// A null key means the prefs were cleared: no branch below matches it.
		if (key == null)
			key = "";
		// check privacy preference changed
		if (key.contentEquals("cb_privacy_enable") || key.contentEquals("et_privacy_title")
				|| key.contentEquals("et_privacy_message")) {
			SettingsActivity.LOG.debug("onSharedPreferenceChanged(): cb_privacy_enable ecc. changed: Refresh alarm and extras");
			// All three privacy keys lead to the same refresh through the activity, passing false
			// as the second argument.
			settingsActivity.refreshAlarm(sharedPreferences, false);
		} else if (key.contentEquals("lp_notification_repeat")) {
			SettingsActivity.LOG.debug("onSharedPreferenceChanged(): Notification repeat value for contraception changed: " + "Refresh alarm and extras");
			// Each repeat key reloads only the alarms of its own type. Contraception repeats
			// reload the first-alarm type, and note repeats reload the note type.
			NotificationHelper.reloadAlarms(settingsActivity.getApplicationContext(), PillReminderDb.ALARM_TYPE_FIRST);
		} else if (key.contentEquals("lp_notification_repeat_note")) {
			SettingsActivity.LOG.debug("onSharedPreferenceChanged(): Notification repeat value for note changed: " + "Refresh alarm and extras");
			NotificationHelper.reloadAlarms(settingsActivity.getApplicationContext(), PillReminderDb.ALARM_TYPE_NOTE);
		}
		// check log preference changed
		else if (key.contentEquals("cb_support_enable")) {

			// reload logging configuration
			ReminderUtils.configureLogging(settingsActivity.getApplicationContext());

			// log status change
			if (sharedPreferences.getBoolean(key, false))
				SettingsActivity.LOG.info("Logging enabled!");
		}
		// check notification preference changed
		else if (key.contentEquals("cb_notification_enable")) {

			// enable notification
			if (sharedPreferences.getBoolean("cb_notification_enable", false)) {

				SettingsActivity.LOG.info("Set next contraception notification!");

				// Every alarm is reloaded before the contraception alarm is recalculated. The
				// recalculation is handed the activity itself, not the application context.
				NotificationHelper.reloadAllAlarms(settingsActivity.getApplicationContext());
				NotificationHelper.recalculateContraceptionAlarm(settingsActivity, true, true);

			}
			// disable notification
			else {

				// The delete call in this branch is named only for contraception alarms, and note
				// alarms get no call here.
				SettingsActivity.LOG.info("Disable notification!");

				// delete all contraception alarms
				BackgroundWorkHelper.deleteAllContraceptionAlarms(settingsActivity.getApplicationContext());

				// message
				NotificationHelper.showToast(settingsActivity, settingsActivity.getResources().getString(R.string.notification_disabled_message));

			}
		} else if (key.contentEquals("alarm_time")) {

			// The current local time is passed as the reference point for moving the contraception
			// alarm to the new time.
			SettingsActivity.LOG.info("Alarm time was changed...");

			// refresh alarm for the new notification time
			BackgroundWorkHelper.updateContraceptionAlarmTime(settingsActivity.getApplicationContext(), org.joda.time.LocalDateTime.now());
		}

		// notify change
		settingsActivity.onContentChanged();
	}
}
