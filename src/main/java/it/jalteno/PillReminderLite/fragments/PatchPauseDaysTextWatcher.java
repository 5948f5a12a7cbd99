/*
 * After every edit, the field's whole text, empty included, replaces the stored string; nothing is
 * parsed or checked here.
 */
package it.jalteno.PillReminderLite.fragments;

import android.text.Editable;

/**
 * Copies the text of the custom patch pause days field into SetupStep2Fragment.patchPauseDays.
 */
class PatchPauseDaysTextWatcher extends SetupTextWatcher {

    PatchPauseDaysTextWatcher( SetupStep2Fragment fragment ) {
        super( fragment );
    }

    @Override
    public void afterTextChanged( Editable s ) {
        fragment.patchPauseDays = s.toString();
    }
}
