/*
 * Binds rows of a log cursor into a compact list row that shows the stored date text and two
 * status icons chosen from bits of the flags column. Column indexes are looked up once per cursor
 * and cached in fields, and bindView reuses them for every row. The constructor, changeCursor and
 * swapCursor each refresh them whenever a cursor is installed. newView stores the row's child
 * views in a LogDialogRowHolder on the view tag, and bindView reads that tag back, so bindView
 * relies on rows made by newView.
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
import it.jalteno.PillReminderLite.util.ThemeManager;

import org.apache.log4j.Logger;

public class LogDialogListAdapter extends SimpleCursorAdapter {
	public static final String LOG_TAG = "DBListDAdapter";
	private final Logger logger = Logger.getLogger( LOG_TAG );
	
	/**
	 * Cached column positions. They are -1 until a cursor is seen, and getColumnIndex also gives
	 * -1 when the cursor lacks the column.
	 */
	private int dateColumn = -1;
	private int flagsColumn = -1;

	public LogDialogListAdapter(Context context, int layout, Cursor cursor, String[] from,
			int[] to, int flags) {
		super(context, layout, cursor, from, to, flags);
		logger.trace( "DBListDialogAdapter(): " );
		
		if (cursor != null) 
		{
			dateColumn =  cursor.getColumnIndex("log_date");
			flagsColumn = cursor.getColumnIndex("log_contraception_flags");
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		logger.trace( "newView(): " );
		// super.newView inflates the layout passed to the constructor. The holder spares a
		// findViewById lookup on every bind.
		final View v = super.newView(context, cursor, parent);
        final LogDialogRowHolder holder = new LogDialogRowHolder();
        holder.dateView =  (TextView)  v.findViewById( R.id.log_date );
        holder.restartedIcon =    (ImageView)v.findViewById( R.id.log_cont_restarted );
        holder.delayedIcon =    (ImageView)v.findViewById( R.id.log_cont_delayed );
        v.setTag(holder);
        return v;
    }

	@Override
	public void bindView(View view, Context context, Cursor cursor) 
	{
		logger.trace( "bindView(): " );
		final LogDialogRowHolder holder;

		holder = (LogDialogRowHolder) view.getTag();
        final int flags = cursor.getInt(flagsColumn);
        // The date column's text is shown as stored, with no formatting applied.
        holder.dateView.setText(cursor.getString(dateColumn));

        // Bit 0x04 shows the delay icon. The else branch resets it to GONE because rows are
        // recycled, and GONE leaves no empty space for the hidden icon.
        if( (flags & 0x04) == 0x04 )
        {
        	holder.delayedIcon.setImageDrawable( ThemeManager.getDrawable( "plan_delay" ) );
        	holder.delayedIcon.setVisibility( View.VISIBLE );
        } else {
        	holder.delayedIcon.setVisibility( View.GONE );
        }
        // Either bit 0x02 or bit 0x08 shows the new-cycle icon. For example, flags 0x0C sets bits
        // 0x08 and 0x04, so both icons appear.
        if( (flags & 0x02) == 0x02 || (flags & 0x08) == 0x08 )
        {
        	holder.restartedIcon.setImageDrawable( ThemeManager.getDrawable( "new_cycle" ) );
        	holder.restartedIcon.setVisibility( View.VISIBLE );
        } else {
        	holder.restartedIcon.setVisibility( View.GONE );
        }
	}
	
	  /**
	   * Re-reads the column indexes from the new cursor.
	   */
	@Override
	public void changeCursor(Cursor cursor) 
	{
		logger.trace( "changeCursor(): " );
		super.changeCursor(cursor);
		if (cursor == null) return;
		dateColumn =  cursor.getColumnIndex("log_date");
		flagsColumn = cursor.getColumnIndex("log_contraception_flags");
	}

	  /**
	   * Re-reads the column indexes before the new cursor is swapped in.
	   */
	@Override
	public Cursor swapCursor(Cursor cursor) 
	{
		logger.trace( "swapCursor(): " );
		if (cursor != null) 
		{
			dateColumn =  cursor.getColumnIndex("log_date");
			flagsColumn = cursor.getColumnIndex("log_contraception_flags");
		}
		return super.swapCursor(cursor);
	}
}
