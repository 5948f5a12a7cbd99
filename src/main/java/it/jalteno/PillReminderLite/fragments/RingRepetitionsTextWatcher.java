/*
 * After every edit, the field's whole text, empty included, replaces the stored string; nothing is
 * parsed or checked here.
 */
package it.jalteno.PillReminderLite.fragments;

import android.text.Editable;

/**
 * Copies the text of the custom ring repetitions field into SetupStep2Fragment.ringRepetitions.
 */
class RingRepetitionsTextWatcher extends SetupTextWatcher {

    RingRepetitionsTextWatcher( SetupStep2Fragment fragment ) {
        super( fragment );
    }

    @Override
    public void afterTextChanged( Editable s ) {
        fragment.ringRepetitions = s.toString();
    }
}
