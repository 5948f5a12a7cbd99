package it.jalteno.PillReminderLite.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import it.jalteno.PillReminderLite.CalendarDayActivity;
import it.jalteno.PillReminderLite.adapters.LogRowHolder;

import java.util.Date;

/**
 * Opens the day view for a tapped log row, passing the Date held in the row's date view tag as
 * "mContraceptionDay".
 */
class LogItemClickListener implements AdapterView.OnItemClickListener {

	final LogFragment fragment;
	
	LogItemClickListener(LogFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> a, View v, int pos, long id) {
		// Rows without a tag are ignored. A tag of another type throws ClassCastException, which
		// is only logged.
		if (v.getTag() != null) {
			try {
				Intent intent = new Intent(fragment.r(), CalendarDayActivity.class);
				intent.putExtra("mContraceptionDay", (Date) ((LogRowHolder) v.getTag()).date.getTag());
								
				// Whatever handles this result must check for request code 3.
				fragment.r().startActivityForResult(intent, 3);
				
				
			} catch (Exception e) {
				fragment.logger.error("onItemClick(): Exception: ", e);
			}
		} 
	}
}
