/*
 * After every edit, the field's whole text, empty included, replaces the stored string; nothing is
 * parsed or checked here.
 */
package it.jalteno.PillReminderLite.fragments;

import android.text.Editable;

/**
 * Copies the text of the custom ring duration days field into SetupStep2Fragment.ringDurationDays.
 */
class RingDurationDaysTextWatcher extends SetupTextWatcher {

    RingDurationDaysTextWatcher( SetupStep2Fragment fragment ) {
        super( fragment );
    }

    @Override
    public void afterTextChanged( Editable s ) {
        fragment.ringDurationDays = s.toString();
    }
}
