package it.jalteno.PillReminderLite.fragments;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Copies the text of the custom ring duration days field into the fragment field that
 * savePreferences and the saved state read.
 */
class RingDurationDaysTextWatcher implements TextWatcher {
    final SetupStep2Fragment fragment;

    RingDurationDaysTextWatcher( SetupStep2Fragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
    }

    @Override
    public void onTextChanged( CharSequence s, int start, int before, int count ) {
    }

    @Override
    public void afterTextChanged( Editable s ) {
        fragment.ringDurationDays = s.toString();
    }
}
