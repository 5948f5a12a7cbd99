/*
 * After every edit, the field's whole text, empty included, replaces the stored string; nothing is
 * parsed or checked here.
 */
package it.jalteno.PillReminderLite.fragments;

import android.text.Editable;

/**
 * Copies the text of the custom patch repetitions field into SetupStep2Fragment.patchRepetitions.
 */
class PatchRepetitionsTextWatcher extends SetupTextWatcher {

    PatchRepetitionsTextWatcher( SetupStep2Fragment fragment ) {
        super( fragment );
    }

    @Override
    public void afterTextChanged( Editable s ) {
        fragment.patchRepetitions = s.toString();
    }
}
