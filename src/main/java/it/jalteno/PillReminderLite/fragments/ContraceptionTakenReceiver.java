/*
 * On every broadcast it receives, invalidates the options menu of the host fragment's activity so
 * that the menu is built again; the intent's extras are never read.
 */
package it.jalteno.PillReminderLite.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Holds its host fragment and ignores the intent's contents.
 */
class ContraceptionTakenReceiver extends BroadcastReceiver {
    final CalendarDayOverviewFragment host;

    ContraceptionTakenReceiver( CalendarDayOverviewFragment host ) {
        this.host = host;
    }

    @Override
    public void onReceive( Context context, Intent intent ) {
        // Any exception from the call is swallowed, so onReceive never throws.
        try {
            android.support.v4.app.ActivityCompat.invalidateOptionsMenu( host.getActivity() );
        } catch ( Exception e ) {
        }
    }
}
