/*
 * Copies each date the user picks into the start-date fragment's fields, adding one to the
 * picker's zero-based month so it matches the fragment's 1-based month.
 */
package it.jalteno.PillReminderLite.fragments;

import android.widget.DatePicker;

class StartDateChangeListener implements DatePicker.OnDateChangedListener {
    final SetupStep3Fragment fragment;

    StartDateChangeListener( SetupStep3Fragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public void onDateChanged( DatePicker view, int year, int month, int dayOfMonth ) {
        fragment.year = year;
        fragment.month = ( month + 1 );
        fragment.day = dayOfMonth;
    }
}
