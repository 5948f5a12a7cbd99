/*
 * Abstract base for the text watchers tied to one SetupStep2Fragment. It keeps the fragment
 * reference and gives empty beforeTextChanged and onTextChanged bodies, so a subclass only has to
 * write afterTextChanged.
 */
package it.jalteno.PillReminderLite.fragments;

import android.text.TextWatcher;

/**
 * Base of the watchers that copy the text of a custom cycle field of SetupStep2Fragment into the
 * fragment field that savePreferences and the saved state read.
 */
abstract class SetupTextWatcher implements TextWatcher {
    final SetupStep2Fragment fragment;

    SetupTextWatcher( SetupStep2Fragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
    }

    @Override
    public void onTextChanged( CharSequence s, int start, int before, int count ) {
    }
}
