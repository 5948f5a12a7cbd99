/*
 * Binds log cursor rows into a list row with a locale-formatted date, a timing offset in minutes,
 * and up to four icons. Three icons come from bits of the flags column and one marks attached
 * notes. Five column indexes are cached per cursor by the constructor, changeCursor and
 * swapCursor, and bindView reads them for every row. newView stores the row's child views in a
 * LogRowHolder on the view tag, and bindView then fills them.
 */
package it.jalteno.PillReminderLite.list;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.util.PillReminderDb;
import it.jalteno.PillReminderLite.util.ThemeManager;

import java.text.DateFormat;

import org.joda.time.LocalDateTime;
import org.apache.log4j.Logger;

public class LogListAdapter extends SimpleCursorAdapter {
	public static final String LOG_TAG = "DBListAdapter";
	private final Logger logger = Logger.getLogger( LOG_TAG );
	
	/**
	 * Cached column positions. Each is -1 until a cursor is seen, or when the cursor lacks that
	 * column.
	 */
	private int dateColumn = -1;
	private int flagsColumn = -1;
	private int offsetColumn = -1;
	private int noteCountColumn = -1;
	private int noteReminderColumn = -1;

	public LogListAdapter(Context context, int layout, Cursor cursor, String[] from,
			int[] to, int flags) {
		super(context, layout, cursor, from, to, flags);
		logger.trace( "DBListAdapter(): " );
		
		if (cursor != null) 
		{
			dateColumn =      cursor.getColumnIndex("log_date");
			flagsColumn =     cursor.getColumnIndex("log_contraception_flags");
			offsetColumn =     cursor.getColumnIndex("log_offset");
			noteCountColumn = cursor.getColumnIndex("note_count");
			noteReminderColumn = cursor.getColumnIndex("note_count_reminder");					
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		logger.trace( "newView(): " );
		final View v = super.newView(context, cursor, parent);
        final LogRowHolder holder = new LogRowHolder();
        holder.dateView =  (TextView)  v.findViewById( R.id.log_date );
        holder.takenIcon =    (ImageView)v.findViewById( R.id.log_cont_taken );
        holder.restartedIcon =    (ImageView)v.findViewById( R.id.log_cont_restarted );
        holder.delayedIcon =    (ImageView)v.findViewById( R.id.log_cont_delayed );
        holder.noteIcon =    (ImageView)v.findViewById( R.id.log_note );
        holder.offsetView =  (TextView)   v.findViewById( R.id.log_offset );
        v.setTag(holder);
        return v;
    }

	@Override
	public void bindView(View view, Context context, Cursor cursor) 
	{
		logger.trace( "bindView(): " );
		final LogRowHolder holder;

		holder = (LogRowHolder) view.getTag();
        final int flags = cursor.getInt(flagsColumn);
        // The date column holds epoch milliseconds, which PillReminderDb turns into a
        // LocalDateTime.
        final LocalDateTime date = PillReminderDb.localDateFromMillis( cursor.getLong( dateColumn ) );
        final long offset = cursor.getLong(offsetColumn);
        // Uses the date format from the device's settings for this context.
        DateFormat df = android.text.format.DateFormat.getDateFormat(context);
        // The Date itself is kept on the date view's tag, so code holding the view can read the
        // value without parsing the text.
        holder.dateView.setTag( date.toDate() );
        holder.dateView.setText(df.format(date.toDate()));
        // A zero offset shows the on-time string. A positive value gets an explicit plus, so 15
        // becomes "+15 " followed by the minute string. A negative value such as -5 already
        // carries its minus sign from String.valueOf.
        if( offset == 0 )
        	holder.offsetView.setText( context.getResources().getString( R.string.log_list_ontime ) );
        else if( offset > 0 )
        	holder.offsetView.setText( "+" + String.valueOf( offset ) + " " + context.getResources().getString( R.string.log_list_minute ) );
        else
        	holder.offsetView.setText( String.valueOf( offset ) + " " + context.getResources().getString( R.string.log_list_minute ) );
        
        // Bits 0x01, 0x02 and 0x04 each drive one icon. Each branch sets visibility both ways
        // because rows are recycled, and INVISIBLE keeps the hidden icon's space so every row
        // keeps the same layout.
        if ((flags & 0x01) == 0x01) {
        	holder.takenIcon.setImageDrawable( ThemeManager.getDrawable( "taken" ) );
        	holder.takenIcon.setVisibility( View.VISIBLE );
        } else {
        	holder.takenIcon.setVisibility( View.INVISIBLE );
        }
        if ((flags & 0x02) == 0x02) {
        	holder.restartedIcon.setImageDrawable( ThemeManager.getDrawable( "new_cycle" ) );
        	holder.restartedIcon.setVisibility( View.VISIBLE );
        } else {
        	holder.restartedIcon.setVisibility( View.INVISIBLE );
        }
        if ((flags & 0x04) == 0x04) {
        	holder.delayedIcon.setImageDrawable( ThemeManager.getDrawable( "plan_delay" ) );
        	holder.delayedIcon.setVisibility( View.VISIBLE );
        } else {
        	holder.delayedIcon.setVisibility( View.INVISIBLE );
        }

		// A null or non-positive note count hides the note icon. Otherwise a positive reminder
		// count picks the reminder icon over the plain note icon. For example, note_count 2 with
		// note_count_reminder 0 shows calendar_note.
		if( cursor.isNull( noteCountColumn ) || cursor.getInt( noteCountColumn ) <= 0 )
		{
			holder.noteIcon.setVisibility( View.INVISIBLE );
		}
		else 
		{
			if( cursor.isNull( noteReminderColumn ) || cursor.getInt( noteReminderColumn ) <= 0 )
				holder.noteIcon.setImageDrawable( ThemeManager.getDrawable( "calendar_note" ) );
			else
				holder.noteIcon.setImageDrawable( ThemeManager.getDrawable( "note_reminder" ) );
			holder.noteIcon.setVisibility( View.VISIBLE );
		}
	}
	
	  /**
	   * Re-reads the column indexes from the new cursor.
	   */
	@Override
	public void changeCursor(Cursor cursor) 
	{
		logger.trace( "changeCursor(): " );
		// The superclass installs the new cursor first, and only then are the indexes re-read. A
		// null cursor leaves the cached indexes as they were.
		super.changeCursor(cursor);
		if (cursor == null) return;
		dateColumn =  cursor.getColumnIndex("log_date");
		flagsColumn = cursor.getColumnIndex("log_contraception_flags");
		offsetColumn = cursor.getColumnIndex("log_offset");
		noteCountColumn = cursor.getColumnIndex("note_count");
		noteReminderColumn = cursor.getColumnIndex("note_count_reminder");
	}

	  /**
	   * Re-reads the column indexes before the new cursor is swapped in.
	   */
	@Override
	public Cursor swapCursor(Cursor cursor) 
	{
		logger.trace( "swapCursor(): " );
		// Indexes are refreshed before the superclass swaps the cursor in, so they match the new
		// cursor by the time rows are bound from it.
		if (cursor != null) 
		{
			dateColumn =  cursor.getColumnIndex("log_date");
			flagsColumn = cursor.getColumnIndex("log_contraception_flags");
			offsetColumn = cursor.getColumnIndex("log_offset");
			noteCountColumn = cursor.getColumnIndex("note_count");
			noteReminderColumn = cursor.getColumnIndex("note_count_reminder");
		}
		return super.swapCursor(cursor);
	}
	
}
