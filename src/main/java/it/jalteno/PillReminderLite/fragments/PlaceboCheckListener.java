/*
 * Copies the placebo checkbox state into the setup fragment's customPillPlacebo field on every
 * change, so later saves see it.
 */
package it.jalteno.PillReminderLite.fragments;

import android.widget.CompoundButton;

class PlaceboCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SetupStep2Fragment fragment;

    PlaceboCheckListener( SetupStep2Fragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
        fragment.customPillPlacebo = isChecked;
    }
}
