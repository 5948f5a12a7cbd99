/*
 * Shows the general settings page and routes clicks on its entries. Support mail and
 * backup/restore start background tasks. Contraception change and about open activities. Any other
 * entry registered for clicks, such as p_notification or p_privacy_settings, is forwarded by key
 * to the host activity, which must implement MessageListener. A preference change refreshes that
 * entry's summary through SettingsActivity, and turning off cb_support_enable deletes the two log
 * files. The public progressDialog is shared with the tasks this fragment starts, which show it
 * and dismiss it.
 */
package it.jalteno.PillReminderLite.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import it.jalteno.PillReminderLite.AboutActivity;
import it.jalteno.PillReminderLite.ChangeContraceptionActivity;
import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.SettingsActivity;
import it.jalteno.PillReminderLite.util.RebootUtil;

import java.io.File;

import org.apache.log4j.Logger;

public class SettingsGeneralFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener,
		Preference.OnPreferenceClickListener, TitledPage
{
	private static final String					TAG            = "SettingsGeneralF";
	private final Logger						log            = Logger.getLogger(TAG);

	private Preference							notificationPref;
	private Preference							privacyPref;
	private Preference							supportMailPref;
	private Preference							backupPref;
	private Preference							restorePref;
	private Preference							contraceptionPref;
	private Preference							aboutPref;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The preferences must be inflated before findPreference runs. Each key below must exist
		// in settings_general, otherwise setOnPreferenceClickListener throws a
		// NullPointerException.
		addPreferencesFromResource(R.xml.settings_general);

		notificationPref = findPreference("p_notification");
		notificationPref.setOnPreferenceClickListener(this);

		privacyPref = findPreference("p_privacy_settings");
		privacyPref.setOnPreferenceClickListener(this);

		supportMailPref = findPreference("p_support_mail");
		supportMailPref.setOnPreferenceClickListener(this);

		backupPref = findPreference("p_support_backup");
		backupPref.setOnPreferenceClickListener(this);

		restorePref = findPreference("p_support_restore");
		restorePref.setOnPreferenceClickListener(this);

		contraceptionPref = findPreference("p_change_contraception");
		contraceptionPref.setOnPreferenceClickListener(this);

		aboutPref = findPreference("p_support_about");
		aboutPref.setOnPreferenceClickListener(this);

		// Must follow addPreferencesFromResource, because getPreferenceScreen returns null until
		// preferences have been added.
		SettingsActivity.subscribeSummaryRefresh(getPreferenceScreen(), this);
	}
	
	/**
	 * The host activity, set in onAttach. It receives the keys of clicked entries that have no
	 * explicit branch in onPreferenceClick.
	 */
	private MessageListener clickListener;

	@Override
	public void onAttach(Activity a)
	{
		super.onAttach(a);

		// This makes sure that the container activity has implemented the callback interface.
		// If not, it throws an exception.
		try
		{
			// A host that is not a MessageListener fails here, when the fragment is attached,
			// rather than at the first click.
			clickListener = (MessageListener) a;
		}
		catch (final ClassCastException e)
		{
			throw new ClassCastException(a.toString() + " must implement OnClickListener");
		}
	}

	/**
	 * Returns false only when the entry matches no explicit branch and no listener is set; every
	 * other case counts as handled.
	 */
	@Override
	public boolean onPreferenceClick(Preference pref)
	{
		boolean handled = true;

		if (pref == supportMailPref)
		{
			// log a notice if there has been a reboot not noticed by the application
			if (RebootUtil.hadUnnoticedReboot(getActivity()))
			{
				log.info("There was a reboot not noticed by the application!");
			}

			// log current uptime
			log.debug("Uptime: " + SystemClock.elapsedRealtime());

			// The task's onPreExecute shows progressDialog on the UI thread before the export runs
			// in the background.
			new SupportMailTask(this).execute();
		}
		else if (pref == backupPref || pref == restorePref)
		{
			// One task class serves both entries: the flag is true for restore and false for
			// backup.
			new BackupTask(this, pref == restorePref).execute();
		}
		else if (pref == contraceptionPref)
		{
			startActivity(new Intent(getActivity(), ChangeContraceptionActivity.class));
		}
		else if (pref == aboutPref)
		{
			startActivity(new Intent(getActivity(), AboutActivity.class));
		}
		else if (clickListener != null)
		{
			clickListener.onMessage(pref.getKey());
		}
		else
		{
			handled = false;
		}
		return handled;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Refreshes every summary on each resume, so values changed while this page was hidden are
		// shown correctly.
		SettingsActivity.refreshAllSummaries(getActivity(), getPreferenceScreen());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		log.trace("onActivityResult(): requestCode: " + requestCode + " resultCode: " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue)
	{
		log.trace("onPreferenceChange(): key: " + pref.getKey() + " value: " + newValue.toString());
		// Only disabling cb_support_enable deletes the logs, and the cast assumes that key carries
		// a Boolean. File.delete simply returns false when a file is absent, so missing logs are
		// not an error.
		if (pref.getKey().contentEquals("cb_support_enable") && !(Boolean) newValue)
		{
			new File(getActivity().getFilesDir() + File.separator + "PillReminderLite.log").delete();
			new File(getActivity().getFilesDir() + File.separator + "PillReminderLite.log.1").delete();
		}
		SettingsActivity.refreshSummary(getActivity(), pref, newValue);
		// Returning true lets the preference store newValue.
		return true;
	}

	@Override
	public int getTitleId() {
		return R.string.menu_settings;
	}

	/**
	 * Set by SupportMailTask or BackupTask in onPreExecute and dismissed when its work is done. It
	 * stays null until the first of them is started.
	 */
	public ProgressDialog progressDialog;
}
