package it.jalteno.PillReminderLite.fragments;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Copies the text of the custom ring repetitions field into the fragment field that
 * savePreferences and the saved state read.
 */
class RingRepetitionsTextWatcher implements TextWatcher {
    final SetupStep2Fragment fragment;

    RingRepetitionsTextWatcher( SetupStep2Fragment fragment ) {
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
        fragment.ringRepetitions = s.toString();
    }
}
