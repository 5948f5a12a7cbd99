/*
 * Shows the settings_notification_note preference page. It refreshes each entry's summary through
 * SettingsActivity on every resume and on every change, and it accepts every change as it is.
 */
package it.jalteno.PillReminderLite.fragments;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.SettingsActivity;

import org.apache.log4j.Logger;

public class SettingsNotificationNoteFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener,
		TitledPage
{
	private static final String	TAG	= "SettingsNotNoteF";

	private final Logger		log	= Logger.getLogger(TAG);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_notification_note);

		// Must follow addPreferencesFromResource, because getPreferenceScreen returns null until
		// preferences have been added.
		SettingsActivity.subscribeSummaryRefresh(getPreferenceScreen(), this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		SettingsActivity.refreshAllSummaries(getActivity(), getPreferenceScreen());
	}

	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue)
	{
		log.trace("onPreferenceChange(): key: " + pref.getKey() + " value: " + newValue.toString());
		SettingsActivity.refreshSummary(getActivity(), pref, newValue);
		// Always returning true means any value is stored without validation.
		return true;
	}

	@Override
	public int getTitleId() {
		return R.string.pref_notification_type_note;
	}
}
