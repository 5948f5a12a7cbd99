/*
 * Shows the privacy settings page and checks edits before they are stored. The title and message
 * text entries reject values that are empty after trimming, while any other entry is accepted
 * unchanged. An accepted change refreshes that entry's summary through SettingsActivity, and all
 * summaries are refreshed again on every resume.
 */
package it.jalteno.PillReminderLite.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.SettingsActivity;

import org.apache.log4j.Logger;

public class SettingsPrivacyFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener,
        TitledPage
{
    private static final String	TAG	= "SettingsPrivacyF";

    private final Logger		log	= Logger.getLogger(TAG);

    private EditTextPreference	titlePref;
    private EditTextPreference	messagePref;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_privacy);
        // The casts assume both keys are EditTextPreference entries in settings_privacy.
        // onPreferenceChange compares these references by identity to decide which rule applies.
        titlePref = (EditTextPreference) findPreference("et_privacy_title");
        messagePref = (EditTextPreference) findPreference("et_privacy_message");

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
        // Starts as rejected. For example, a title of "  " trims to "", so handled stays false and
        // returning false keeps the old stored value. A message of "Hi" passes and is stored.
        boolean handled = false;

        log.trace("onPreferenceChange(): key: " + pref.getKey() + " value: " + newValue.toString());

        // title and message must not be blank; other preferences are always accepted
        if (pref == titlePref ? !newValue.toString().trim().contentEquals("") : pref != messagePref || !newValue.toString().trim().contentEquals(""))
        {
            SettingsActivity.refreshSummary(getActivity(), pref, newValue);
            handled = true;
        }
        return handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only logs the call; the result is passed on unchanged to the base class.
        log.trace("onActivityResult(): requestCode: " + requestCode + " resultCode: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getTitleId() {
        return R.string.pref_privacy_category;
    }
}
