/*
 * Opens CalendarDayActivity for a clicked log row, passing the Date that the row's LogRowHolder
 * stores as the tag of its date view.
 */
package it.jalteno.PillReminderLite.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import it.jalteno.PillReminderLite.CalendarDayActivity;
import it.jalteno.PillReminderLite.PillReminderMain;
import it.jalteno.PillReminderLite.list.LogRowHolder;

import java.util.Date;

class LogItemClickListener implements AdapterView.OnItemClickListener {

	final LogFragment fragment;
	
	LogItemClickListener(LogFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows whose view has no holder tag are ignored.
		if (view.getTag() != null) {
			try {
				Intent intent = new Intent(fragment.getActivity(), CalendarDayActivity.class);
				intent.putExtra("mContraceptionDay", (Date) ((LogRowHolder) view.getTag()).dateView.getTag());
								
				// Started from the activity, so the result goes to the activity's onActivityResult
				// rather than this fragment's.
				fragment.getActivity().startActivityForResult(intent, PillReminderMain.REQUEST_CODE_DAY_INFO);
				
				
			} catch (Exception e) {
				fragment.logger.error("onItemClick(): Exception: ", e);
			}
		} 
	}
}
