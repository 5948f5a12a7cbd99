/*
 * Lets the user pick a start date on a DatePicker and keeps it in the day, month and year fields,
 * with month counted from 1. onActivityCreated fills the fields from the Bundle, else from the
 * "pillstartdate" preference, else from the current date, and binds the picker to them through
 * StartDateChangeListener. savePreferences writes the fields back as a day-month-year string that
 * the same preference load can parse.
 */
package it.jalteno.PillReminderLite.fragments;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.SettingsActivity;

import org.joda.time.LocalDateTime;
import org.apache.log4j.Logger;

public class SetupStep3Fragment extends Fragment {
	private static final String TAG = "SetupStep3F";

	private final Logger logger = Logger.getLogger( TAG );

	private DatePicker datePicker;
	/**
	 * Package-private so StartDateChangeListener can write them; month runs 1 to 12, unlike the
	 * picker's 0 to 11.
	 */
	int day;
	int month;
	int year;

	private View rootView;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		rootView = inflater.inflate( R.layout.setup_step3_fragment, container, false );
		return rootView;
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState ) {
		super.onActivityCreated( savedInstanceState );
		logger.trace( "onActivityCreated():" );

		SharedPreferences prefs = SettingsActivity.getAppPreferences( getActivity() );
		// Current local date and time, used for every fallback below.
		LocalDateTime cal = new LocalDateTime();

		// restore the values if we have any
		if ( savedInstanceState != null ) {
			// The defaults apply only if a key is missing. onSaveInstanceState writes all three.
			day = savedInstanceState.getInt( "mDay", cal.getDayOfMonth() );
			month = savedInstanceState.getInt( "mMonth", cal.getMonthOfYear() );
			year = savedInstanceState.getInt( "mYear", cal.getYear() );
		} else {
			String date = prefs.getString( "pillstartdate", "" );
			if ( date.equals( "" ) ) {
				day = cal.getDayOfMonth();
				month = cal.getMonthOfYear();
				year = cal.getYear();
			} else {
				// A string with fewer than three parts throws an index exception and a non-numeric
				// part throws NumberFormatException; both are caught below and fall back to the
				// current date.
				String[] parts = date.split( "-" );
				try {
					day = Integer.valueOf( parts[0] );
					month = Integer.valueOf( parts[1] );
					year = Integer.valueOf( parts[2] );
				} catch ( Exception e ) {
					logger.error( "onActivityCreated(): restore settings: ", e );
					day = cal.getDayOfMonth();
					month = cal.getMonthOfYear();
					year = cal.getYear();
				}
			}
		}

		// is the month right? the DatePicker wants a zero-based month
		int monthIndex = month - 1;
		// A month outside 1 to 12 resets all three fields to the current date, not only the month.
		if ( monthIndex < 0 || monthIndex > 11 ) {
			day = cal.getDayOfMonth();
			month = cal.getMonthOfYear();
			monthIndex = cal.getMonthOfYear() - 1;
			year = cal.getYear();
		}

		this.datePicker = ( DatePicker ) rootView.findViewById( R.id.dpStartDate );
		// setCalendarViewShown is looked up by reflection on API 11 and above; any failure is
		// swallowed and the picker keeps its default look.
		if ( android.os.Build.VERSION.SDK_INT >= 11 ) {
			try {
				datePicker.getClass().getMethod( "setCalendarViewShown", boolean.class ).invoke( datePicker, false );
			} catch ( Exception e ) {
			}
		}
		// init() also attaches the listener
		datePicker.init( year, monthIndex, day, new StartDateChangeListener( this ) );
	}

	@Override
	public void onResume() {
		logger.trace( "onResume():" );
		super.onResume();
	}

	@Override
	public void onPause() {
		logger.trace( "onPause():" );
		super.onPause();
	}

	@Override
	public void onStart() {
		logger.trace( "onStart():" );
		super.onStart();
	}

	@Override
	public void onStop() {
		logger.trace( "onStop():" );
		super.onStop();
	}

	@Override
	public void onSaveInstanceState( Bundle outState ) {
		logger.trace( "onSaveInstanceState():" );

		// date
		outState.putInt( "mDay", day );
		outState.putInt( "mMonth", month );
		outState.putInt( "mYear", year );

		super.onSaveInstanceState( outState );
	}

	public void savePreferences( SharedPreferences prefs ) {
		if ( prefs != null ) {
			SharedPreferences.Editor editor = prefs.edit();

			// the date in the DatePicker
			editor.putString( "pillstartdate", String.valueOf( day ) + '-' + String.valueOf( month ) + '-' + String.valueOf( year ) );
			editor.commit();
		}
	}
}
