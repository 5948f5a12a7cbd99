/*
 * Binds note rows from a cursor into a two-line list row. The first line shows the date and time
 * with an optional alarm icon, and the second shows the note text. Column indexes are cached per
 * cursor by the constructor, changeCursor and swapCursor, and bindView reuses them for every row.
 * Each bound time view also gets a NoteTag carrying the note's id, text and alarm time, so code
 * that has the view can act on the note without going back to the cursor.
 */
package it.jalteno.PillReminderLite.list;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.util.PillReminderDb;

import java.util.Date;

import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.apache.log4j.Logger;

public class NoteListAdapter extends SimpleCursorAdapter {
	public static final String LOG_TAG = "DBNoteListAdapter";
	private final Logger logger = Logger.getLogger( LOG_TAG );
	
	/**
	 * Cached column positions. Each is -1 until a cursor is seen, or when its column is absent.
	 */
	private int idColumn = -1;
	private int timestampColumn = -1;
	private int textColumn = -1;
	private int reservedColumn = -1;
	private int alarmConfirmedColumn = -1;
	private int alarmTimeColumn = -1;

	public NoteListAdapter(Context context, int layout, Cursor cursor, String[] from,
			int[] to, int flags) {
		super(context, layout, cursor, from, to, flags);
		logger.trace( "DBNoteListAdapter(): " );
		
		if (cursor != null) 
		{
			idColumn = cursor.getColumnIndex("_id");
			timestampColumn = cursor.getColumnIndex("note_timestamp");
			textColumn = cursor.getColumnIndex("note_text");
			alarmConfirmedColumn = cursor.getColumnIndex("note_alarm_confirmed");
			alarmTimeColumn = cursor.getColumnIndex("note_alarm_time");
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		logger.trace( "newView(): " );
		final View v = super.newView(context, cursor, parent);
        final NoteRowHolder holder = new NoteRowHolder();
        holder.timeView =  (TextView)  v.findViewById( R.id.note_time );
        holder.textView =  (TextView)  v.findViewById( R.id.note_text );
        v.setTag(holder);
        return v;
    }

	@Override
	public void bindView(View view, Context context, Cursor cursor) 
	{
		logger.trace( "bindView(): " );
		final NoteRowHolder holder;

		holder = (NoteRowHolder) view.getTag();
		// The timestamp column holds epoch milliseconds, which PillReminderDb converts to a
		// LocalDateTime.
		final LocalDateTime noteDate = PillReminderDb.localDateFromMillis(cursor.getLong(timestampColumn));
		final Date date = noteDate.toDate();
        // Both the time and date formats follow the device's settings. The line shows the date, a
        // space, then the time.
        final java.text.DateFormat dfl = android.text.format.DateFormat.getTimeFormat(context);
		final java.text.DateFormat dfd = android.text.format.DateFormat.getDateFormat( context );
		final String text = cursor.getString(textColumn);
		LocalTime alarmTime = null;
		// A non-null alarm time is parsed as a Joda LocalTime string, such as "08:30". A null
		// column leaves alarmTime null, meaning no alarm.
		if( !cursor.isNull( alarmTimeColumn ))
			alarmTime = LocalTime.parse( cursor.getString(alarmTimeColumn) );
		String alarmConfirmed = null;
		if( !cursor.isNull( alarmConfirmedColumn ))
			alarmConfirmed = cursor.getString(alarmConfirmedColumn);
        holder.timeView.setTag( new NoteTag( this, cursor.getLong( idColumn ), text, alarmTime ) );
        holder.timeView.setText( dfd.format( date ) + " " + dfl.format( date ) );
        // With an alarm set, the icon shows whether a confirmation value is stored.
        // setCompoundDrawables needs explicit bounds, here 24 dp, which is 48 px at density 2.0.
        if( alarmTime != null )
        { 
        	Drawable image = null;
        	
        	if( alarmConfirmed != null )
        		image = context.getResources().getDrawable( R.drawable.note_confirmed );
        	else
        		image = context.getResources().getDrawable( R.drawable.plan_delay );
        		
     		image.setBounds( 0, 0, (int)(24 * context.getResources().getDisplayMetrics().density), (int)(24 * context.getResources().getDisplayMetrics().density) );
     		holder.timeView.setCompoundDrawables( null, null, image, null );
        }else{
        	// Clearing the drawable matters because a recycled row may still carry an alarm icon
        	// from an earlier note.
        	holder.timeView.setCompoundDrawables( null, null, null, null );
        }
        holder.textView.setText( text );
	}
	
	  /**
	   * Re-reads the column indexes from the new cursor.
	   */
	@Override
	public void changeCursor(Cursor cursor) 
	{
		logger.trace( "changeCursor(): " );
		super.changeCursor(cursor);
		// A null cursor leaves the cached indexes as they were.
		if (cursor == null) return;
		idColumn = cursor.getColumnIndex("_id");
		timestampColumn = cursor.getColumnIndex("note_timestamp");
		textColumn = cursor.getColumnIndex("note_text");
		alarmConfirmedColumn = cursor.getColumnIndex("note_alarm_confirmed");
		alarmTimeColumn = cursor.getColumnIndex("note_alarm_time");
	}

	  /**
	   * Re-reads the column indexes before the new cursor is swapped in.
	   */
	@Override
	public Cursor swapCursor(Cursor cursor) 
	{
		logger.trace( "swapCursor(): " );
		// Indexes are refreshed before the superclass installs the cursor, so they match it when
		// rows are next bound.
		if (cursor != null) 
		{
			idColumn = cursor.getColumnIndex("_id");
			timestampColumn = cursor.getColumnIndex("note_timestamp");
			textColumn = cursor.getColumnIndex("note_text");
			alarmConfirmedColumn = cursor.getColumnIndex("note_alarm_confirmed");
			alarmTimeColumn = cursor.getColumnIndex("note_alarm_time");
		}
		return super.swapCursor(cursor);
	}
}
