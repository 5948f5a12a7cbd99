/*
 * Lists the notes of one day and lets the user add, edit and delete them. onActivityCreated works
 * out the day, starts NoteCursorLoader for it, and attaches the adapter and the click listeners;
 * onLoadFinished fills the list. New notes start from the options menu, while edit and delete come
 * from an action mode whose handlers use the selected-note fields. The click listeners receive
 * this fragment so they can reach those fields. NoteActivity returns its results to
 * onActivityResult, which writes the changes through BackgroundWorkHelper with the application
 * context.
 */
package it.jalteno.PillReminderLite.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.view.ActionMode;
import android.support.v7.view.ActionMode.Callback;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import it.jalteno.PillReminderLite.NoteActivity;
import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.list.NoteListAdapter;
import it.jalteno.PillReminderLite.util.BackgroundWorkHelper;
import it.jalteno.PillReminderLite.util.ContraceptionManager;
import it.jalteno.PillReminderLite.util.ReminderUtils;
import it.jalteno.PillReminderLite.util.ThemeManager;

import java.util.Date;

import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.apache.log4j.Logger;

public class NotesFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>, Callback {

	private static final String TAG = "PillReminderNotesLF";
	
	private static final int LOADER_ID = 1;
	
	/**
	 * Request codes for NoteActivity: new notes start from the options menu and edits from the
	 * action mode. onActivityResult tells the two apart by these values.
	 */
	public static final int REQUEST_NEW_NOTE = 1;
	public static final int REQUEST_EDIT_NOTE = 2;

	/**
	 * 1 and 2 stay clear of Activity.RESULT_OK (-1) and RESULT_CANCELED (0). For these requests,
	 * onActivityResult passes any other result to super.
	 */
	public static final int RESULT_SAVED = 1;
	public static final int RESULT_DELETED = 2;
	
	// content provider columns
	private static final String [] NOTE_COLUMNS = new String []{
		"note_date",
		"note_text"
	};
	
	/**
	 * Matched by index with NOTE_COLUMNS: note_date fills R.id.note_time and note_text fills
	 * R.id.note_text.
	 */
	private static final int [] NOTE_VIEW_IDS = new int []{
		R.id.note_time,
		R.id.note_text
	};

	private SimpleCursorAdapter adapter;

	private final Logger logger = Logger.getLogger(TAG);
	
	/**
	 * The selected note. The ID is -1 and the text and reminder are null until something assigns
	 * them; all three are saved and restored across recreation. The edit and delete actions read
	 * them.
	 */
	String mSelectedNote=null;
	long mSelectedNoteID=-1;
	LocalTime mSelectedNoteReminder=null;	
	/**
	 * Set back to null in onDestroyActionMode; finishActionMode only acts when this is not null.
	 */
	protected ActionMode actionMode = null;
	
	/**
	 * Null until onActivityCreated works it out. The loader only starts when it is set, and the
	 * menu handlers call toDate() on it.
	 */
	LocalDateTime mContraceptionDay=null;
	
	private View rootView;
	
	/**
	 * The Date is stored as a Serializable. onActivityCreated only reads it when the hosting
	 * activity's intent has no extras.
	 */
	public static NotesFragment newInstance(Date cday) {
		NotesFragment f=new NotesFragment();

		// Supply the contraception day as an argument.
		Bundle args = new Bundle();
		args.putSerializable("mContraceptionDay", cday);
		f.setArguments(args);

		return f;
	}

	
	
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
				
		// The day comes from the intent extras first, otherwise from the arguments. Saved state below
		// overrides both.
		Bundle bundle=getActivity().getIntent().getExtras();
		if(bundle!=null) 
				mContraceptionDay=ContraceptionManager.getContraceptionFor(getActivity()).clampToOldestStartdate(new LocalDateTime((Date) bundle.getSerializable("mContraceptionDay")));
		else {
			Bundle args = getArguments();
			
			if (args!=null) 
				mContraceptionDay=ContraceptionManager.getContraceptionFor(getActivity()).clampToOldestStartdate(new LocalDateTime((Date) args.getSerializable("mContraceptionDay")));
		}
		
		// Restored last so it wins over extras and arguments. The saved day already came from
		// clampToOldestStartdate, so it is not resolved again.
		if(savedInstanceState!=null) {
			// The saved day came from the clamped value, so it is used as it is.
			mContraceptionDay=new LocalDateTime((Date) savedInstanceState.getSerializable("mContraceptionDay"));
			mSelectedNote=savedInstanceState.getString("mSelectedNote");
			mSelectedNoteID=savedInstanceState.getLong("mSelectedNoteID", -1);
			
			// The reminder is saved as "HH:mm" text and parsed with the same pattern; "07:30"
			// comes back as 07:30. A missing key means there is no reminder.
			String noteReminder=savedInstanceState.getString("mSelectedNoteReminder");
			if(noteReminder!=null)
				mSelectedNoteReminder=LocalTime.parse(noteReminder, DateTimeFormat.forPattern("HH:mm"));
			else
				mSelectedNoteReminder=null;
		}
		
		logger.trace("onActivityCreated(): mContraceptionDay: "+mContraceptionDay);
		
		if(mContraceptionDay!=null) {
			// With no day, no loader starts and the list stays on the adapter's null cursor.
			getLoaderManager().initLoader(LOADER_ID, null, this);
		}

		adapter = new NoteListAdapter(getActivity(), R.layout.pillreminder_note_element, null, NOTE_COLUMNS, NOTE_VIEW_IDS, 2);		
		setListAdapter(adapter);
		
	    ListView lv=getListView();
	    lv.setLongClickable(true);
	    // Single choice keeps at most one row checked at a time.
	    lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	    lv.setOnItemLongClickListener(new NoteLongClickListener(this));
	    lv.setOnItemClickListener(new NoteClickListener(this));
	}

		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		logger.trace("onCreateView():");
		
		rootView = inflater.inflate(R.layout.pillreminder_notes, container, false);
		return rootView;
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

		super.onResume();
	}

	@Override
	public void onDestroy() {
		logger.trace("onDestroy():");
		
		super.onDestroy();
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {

		logger.trace("onCreateLoader():");

		Loader loader = null;
		
		if(LOADER_ID==id) {
			logger.trace("onCreateLoader(): new MyListCursorLoader");
			
			// The loader queries the notes of the day worked out in onActivityCreated.
			loader=new NoteCursorLoader(getActivity(), mContraceptionDay);
		}
		
		return loader;
	}

	@Override
	public void onLoadFinished(Loader loader, Cursor cursor) {

		logger.trace("onLoadFinished():");
		
		// A null or closed cursor leaves the list and the no-data view as they are.
		if(cursor==null)
			return;

		try {

			// do not update if we're out of a valid state
			if(cursor.isClosed())
				return;

			adapter.swapCursor(cursor);
	        
	        if(cursor.getCount()>0) {
	        	getListView().setVisibility(View.VISIBLE);
	        	rootView.findViewById(R.id.note_nodata).setVisibility(View.GONE);
	        }
	        else {
	        	getListView().setVisibility(View.GONE);
	        	rootView.findViewById(R.id.note_nodata).setVisibility(View.VISIBLE);
	        }
        
		} catch(Exception e) {
			logger.error("onLoadFinished(): Exception: ",e);
		}
		
	}

	@Override
	public void onLoaderReset(Loader loader) {

		logger.trace("onLoaderReset():");
		
		adapter.swapCursor(null);
	}	

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// Inflate a menu resource providing context menu items
        MenuInflater inflater = mode.getMenuInflater();

        inflater.inflate(R.menu.calendar_day_note_context_menu, menu);
        
        // Each context-menu icon is replaced by a version tinted for the current theme.
        for(int i=0;i<menu.size();++i)
        	menu.getItem(i).setIcon(ThemeManager.applyItemColorFilter(menu.getItem(i).getIcon()));
        
        return true;

	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false tells the framework the menu did not need updating.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
	    
        boolean rc=true;
        
        switch (item.getItemId()) {
            case R.id.menu_new_note_edit:
        	
                logger.trace("onContextItemSelected(): mSelectedNoteID: "+mSelectedNoteID+" mSelectedNote: "+mSelectedNote);
            	
            	Intent intent = new Intent(getActivity(), NoteActivity.class);
				// Requires a day to have been resolved in onActivityCreated(Bundle).
				intent.putExtra("mContraceptionDay", mContraceptionDay.toDate());
            	// NoteActivity gets the ID, text and reminder so it can fill its fields. It
            	// answers with RESULT_SAVED or RESULT_DELETED.
            	intent.putExtra("mNoteID", mSelectedNoteID);
            	intent.putExtra("mNoteText", mSelectedNote);
            	if(mSelectedNoteReminder!=null)
            		intent.putExtra("mNoteReminderTime",mSelectedNoteReminder.toString("HH:mm"));
				
				// Started from the fragment, so the result comes to this fragment's
				// onActivityResult.
				startActivityForResult(intent, REQUEST_EDIT_NOTE);
				
				// Finishing the mode runs onDestroyActionMode, which sets actionMode back to null.
				mode.finish();
				
                break;
            case R.id.menu_new_note_delete:
            
                // Runs with the application context, so the work holds no activity reference.
                BackgroundWorkHelper.deleteNote(getActivity().getApplicationContext(), mSelectedNoteID);
				
				// The delete is handed to the background helper; the loader then delivers the
				// updated list.
				mode.finish();
				
            	break;
            default:
            	// Returning false means this mode did not handle the item.
            	rc=false;
            	break;
        }

        return rc;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		actionMode=null;		
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu,inflater);
		
		// Inflate the menu
		inflater.inflate(R.menu.calendar_day_note_menu, menu);
		
        // Tints the option icons the same way as the context-menu icons.
        for(int i=0;i<menu.size();++i)
        	menu.getItem(i).setIcon(ThemeManager.applyItemColorFilter(menu.getItem(i).getIcon()));
		
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
        
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		 boolean rc = true;
		    
		    switch (item.getItemId()) {
		    case R.id.menu_new_note:
				Intent intent = new Intent(getActivity(), NoteActivity.class);
				intent.putExtra("mContraceptionDay", mContraceptionDay.toDate());
		    	// A new note only needs the day; NoteActivity returns the text and the reminder.
		    	startActivityForResult(intent, REQUEST_NEW_NOTE);
				
		        break;
		    default:
		    	// Any other item goes to the default handling.
		    	rc=super.onOptionsItemSelected(item);
		    	break;
		    	
		    }

		    return rc;

	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		logger.trace("onSaveInstanceState():");
		
		// If no day was worked out, toDate() throws, the remaining keys are not written, the
		// exception is logged, and super still runs.
		try {
			savedInstanceState.putSerializable("mContraceptionDay", mContraceptionDay.toDate());
			savedInstanceState.putString("mSelectedNote", mSelectedNote);
			savedInstanceState.putLong("mSelectedNoteID", mSelectedNoteID);
			// The reminder key is left out when it is null, and onActivityCreated reads a missing
			// key as no reminder.
			if(mSelectedNoteReminder!=null)
				savedInstanceState.putString("mSelectedNoteReminder", mSelectedNoteReminder.toString("HH:mm"));
		} catch (Exception e) {
			logger.trace("onSaveInstanceState(): ",e);
		}
		
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		logger.trace("onActivityResult(): requestCode: "+requestCode+" resultCode: "+resultCode);
		
			// A saved new note is inserted for the day this fragment shows, with the text and
			// reminder NoteActivity returned.
			if (requestCode == REQUEST_NEW_NOTE  && resultCode == RESULT_SAVED ) {
				
				String note_text=data.getStringExtra("mNoteText");
				String note_reminder=data.getStringExtra("mNoteReminderTime");
					
				BackgroundWorkHelper.insertNote(getActivity().getApplicationContext(), mContraceptionDay, note_text, note_reminder);					
			}
			else if (requestCode == REQUEST_EDIT_NOTE  && (resultCode == RESULT_SAVED || resultCode == RESULT_DELETED)) {
				
				// A missing ID comes back as -1. A delete only runs when an ID was returned, but a
				// save passes the ID on unchanged.
				long note_id=data.getLongExtra("mNoteID",-1);
				String note_text=data.getStringExtra("mNoteText");
				String note_reminder=data.getStringExtra("mNoteReminderTime");
				
				switch(resultCode) {
				case RESULT_SAVED:
					BackgroundWorkHelper.editNote(getActivity().getApplicationContext(), note_id, mContraceptionDay, note_text, note_reminder);
					break;
				case RESULT_DELETED:
					if(note_id!=-1)
						BackgroundWorkHelper.deleteNote(getActivity().getApplicationContext(), note_id);
					break;
				}
									
			}	
			else {
				// Results for other request codes, or with RESULT_OK or RESULT_CANCELED, go to the
				// default handling.
				super.onActivityResult(requestCode, resultCode, data);
			}
	}

	/**
	 * Lets callers close an open action mode; it does nothing when none is open.
	 */
	public void finishActionMode() {
		if (actionMode != null)
			actionMode.finish();		
	}
	
}
