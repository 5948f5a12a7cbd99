/*
 * Passes each change of the disclaimer checkbox on in three ways: to the fragment's accepted flag,
 * to the app preference "cbAccept", and to the fragment's LicenseAcceptedListener when one is set.
 */
package it.jalteno.PillReminderLite.fragments;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import it.jalteno.PillReminderLite.SettingsActivity;

class DisclaimerCheckListener implements CompoundButton.OnCheckedChangeListener
{

    final SetupDisclaimerFragment	fragment;

    DisclaimerCheckListener(final SetupDisclaimerFragment f)
    {
        fragment = f;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        fragment.accepted = isChecked;
        SharedPreferences appPrefs = SettingsActivity.getAppPreferences(fragment.getActivity());
        if (appPrefs != null)
        {
            // commit() writes synchronously, so the flag is stored before the listener is told
            // about it.
            appPrefs.edit().putBoolean("cbAccept", isChecked).commit();
        }
        if (fragment.listener != null)
        {
            fragment.listener.onAcceptChanged(isChecked);
        }
    }
}
