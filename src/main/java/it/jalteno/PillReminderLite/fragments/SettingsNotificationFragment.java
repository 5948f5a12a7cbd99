/*
 * Shows the notification settings page. A change refreshes that entry's summary and is always
 * accepted. A click on p_cont_notify or p_note_notify is forwarded by key to the host activity,
 * which must implement MessageListener. Summaries are refreshed again on every resume.
 */
package it.jalteno.PillReminderLite.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.SettingsActivity;

import org.apache.log4j.Logger;

public class SettingsNotificationFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener,
		Preference.OnPreferenceClickListener, TitledPage
{
	private static final String					TAG             = "SettingsNotificationF";
	private final Logger						log             = Logger.getLogger(TAG);

	private Preference contNotifyPref;
	private Preference noteNotifyPref;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_notification);

		SettingsActivity.subscribeSummaryRefresh(getPreferenceScreen(), this);

		// Both keys must exist in settings_notification, otherwise setOnPreferenceClickListener
		// throws a NullPointerException.
		contNotifyPref = findPreference("p_cont_notify");
		contNotifyPref.setOnPreferenceClickListener(this);

		noteNotifyPref = findPreference("p_note_notify");
		noteNotifyPref.setOnPreferenceClickListener(this);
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
		return true;
	}

	private MessageListener clickListener;

	@Override
	public void onAttach(Activity a)
	{
		super.onAttach(a);

		// This makes sure that the container activity has implemented the callback interface.
		// If not, it throws an exception.
		try
		{
			// A host that is not a MessageListener fails when the fragment is attached. After a
			// successful attach, clickListener is non-null.
			clickListener = (MessageListener) a;
		}
		catch (final ClassCastException e)
		{
			throw new ClassCastException(a.toString() + " must implement OnClickListener");
		}
	}

	@Override
	public boolean onPreferenceClick(Preference pref)
	{
		// Reports the click as handled only when a listener exists to receive the key. Returning
		// false leaves the click to the preference's default handling.
		boolean handled;

		if (clickListener != null)
		{
			clickListener.onMessage(pref.getKey());
			handled = true;
		}
		else
		{
			handled = false;
		}
		return handled;
	}

	@Override
	public int getTitleId() {
		return R.string.pref_notification_category;
	}
}
