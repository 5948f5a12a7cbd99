/*
 * Connects a cursor loader to a row adapter for the log list. initList, called from
 * onActivityCreated, sets the row click listener, starts the loader and attaches an adapter with
 * no cursor. Each onResume asks the loader to reload through refreshData. onLoadFinished swaps in
 * the new cursor, switches between the list and the no-data view, and writes the footer from
 * PillReminderDb.medianOffset. The root view kept in onCreateView is where the later callbacks
 * find the no-data and footer views.
 */
package it.jalteno.PillReminderLite.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.list.LogListAdapter;
import it.jalteno.PillReminderLite.util.PillReminderDb;
import it.jalteno.PillReminderLite.util.ReminderUtils;

import org.apache.log4j.Logger;

/**
 * Lists log entries loaded by LogCursorLoader and shows the median offset in the footer. An
 * empty result swaps the list for the log_nodata view.
 */
public class LogFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	public static final int DEFAULT_LOADER_ID = 1;
	
	private static final String TAG="PillReminderLogLF";
	
	/**
	 * onCreateLoader builds a loader only for this id and returns null for any other id.
	 */
	private static final int LOADER_ID=1;
	
	// content provider columns
	private static final String [] LOG_COLUMNS = new String []{
		"log_date",
		"log_offset"
	};
	
	/**
	 * Matched by index with LOG_COLUMNS: log_date fills R.id.log_date and log_offset fills
	 * R.id.log_offset.
	 */
	private static final int [] VIEW_IDS = new int []{
		R.id.log_date,
		R.id.log_offset
	};

	/**
	 * Created in initList. onLoadFinished swaps cursors into it and onLoaderReset empties it.
	 */
	private SimpleCursorAdapter adapter;
	
	final Logger logger = Logger.getLogger(TAG);

	private View rootView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ReminderUtils.makeWindowTranslucent(getActivity());
		
		logger.trace("onCreate():");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		logger.trace("onActivityCreated():");
		
		setHasOptionsMenu(true);
		
		ReminderUtils.makeWindowTranslucent(getActivity());

		// getListView() only works once onCreateView has returned a view, and onActivityCreated
		// runs after that, so the list is set up here.
		initList();
	}

		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		logger.trace("onCreateView():");
		
		rootView = inflater.inflate(R.layout.pillreminder_log, container, false);
		return rootView;
	}

	private void initList() {
		// The listener keeps this fragment so it can reach its activity and logger.
		getListView().setOnItemClickListener(new LogItemClickListener(this));
		
		getLoaderManager().initLoader(LOADER_ID, null, this);

		// The adapter starts with no cursor. Rows appear once onLoadFinished passes it the loaded
		// one.
		adapter = new LogListAdapter(getActivity(), R.layout.pillreminder_log_element, null, LOG_COLUMNS, VIEW_IDS, 2);		
		setListAdapter(adapter);
	}
	
	@Override
	public void onStart() {
		logger.trace("onStart():");
		
		super.onStart();
	}

	@Override
	public void onStop() {
		logger.trace("onStop():");

		super.onStop();
	}

	@Override
	public void onPause() {
		logger.trace("onPause():");

		super.onPause();
	}

	@Override
	public void onResume() {
		logger.trace("onResume():");

		// Reloads the log each time onResume runs.
		refreshData();
		
		super.onResume();
	}

	@Override
	public void onDestroy() {
		logger.trace("onDestroy():");
		
		super.onDestroy();
	}

	/**
	 * onContentChanged makes the loader reload its data. Any exception, such as there being no
	 * loader with LOADER_ID, is logged and the reload is skipped.
	 */
	private void refreshData() {
		try {
			getLoaderManager().getLoader(LOADER_ID).onContentChanged();
		} catch (Exception e) {
			logger.error("refreshData(): Exception: ",e);
		}		
	}
	
	@Override
	public Loader onCreateLoader(int id, Bundle args) {

		logger.trace("onCreateLoader():");

		Loader loader = null;
		
		// Turned off again at the start of onLoadFinished, whatever cursor arrives.
		getActivity().setProgressBarIndeterminateVisibility(true);
		
		// Only LOADER_ID gets a loader. The spinner turned on above is still cleared when the load
		// finishes.
		if(LOADER_ID==id) {
			logger.trace("onCreateLoader(): new MyListCursorLoader");
			loader=new LogCursorLoader(getActivity());
		}
		
		
		return loader;
	}

	@Override
	public void onLoadFinished(Loader loader, Cursor cursor) {

		logger.trace("onLoadFinished():");
		
		try {
		
			getActivity().setProgressBarIndeterminateVisibility(false);
			
			// only update the list with a valid cursor
			if(cursor!=null && !cursor.isClosed()) {
						
				// swapCursor does not close the previous cursor, which is right because the loader
				// owns the cursors it delivers.
				adapter.swapCursor(cursor);
	        
				if(cursor.getCount()>0) {
					logger.trace("loadLogEntries(): show list");
					getListView().setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.log_nodata).setVisibility(View.GONE);
				}
				else {
					logger.trace("loadLogEntries(): show nodata");
					getListView().setVisibility(View.GONE);
					rootView.findViewById(R.id.log_nodata).setVisibility(View.VISIBLE);
				}
			}
			
			// The median is queried separately from the cursor, and it runs even when the cursor
			// was null or closed. The footer maps it as follows: 0 shows the on-time text, -1
			// shows nothing, 5 shows "+5 " plus the minute text, and -3 shows "-3 " plus the
			// minute text. A true offset of -1 is therefore shown as an empty footer.
			long avg=PillReminderDb.medianOffset(getActivity().getContentResolver());
			
			if(avg==0) {
				((TextView)rootView.findViewById(R.id.log_footer_avg)).setText(getResources().getString(R.string.log_list_ontime));
			} else if(avg==-1) {
				((TextView)rootView.findViewById(R.id.log_footer_avg)).setText("");
			} else if(avg>0) {
				((TextView)rootView.findViewById(R.id.log_footer_avg)).setText("+"+String.valueOf(avg)+" "+getResources().getString(R.string.log_list_minute));
			} else {
				((TextView)rootView.findViewById(R.id.log_footer_avg)).setText(String.valueOf(avg)+" "+getResources().getString(R.string.log_list_minute));					
			}
		} catch(Exception e) {
			// Errors are only logged; the list keeps whatever cursor the adapter already held.
			logger.error("onLoadFinished(): Exception: ",e);
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {

		logger.trace("onLoaderReset():");
		
		// Takes the cursor out of the adapter so nothing reads it after the loader releases it.
		adapter.swapCursor(null);
	}	
}
