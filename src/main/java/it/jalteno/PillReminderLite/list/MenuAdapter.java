/*
 * Serves a navigation menu of header, separator and icon-and-text item rows from a list of
 * MenuEntry objects. Entries flagged not visible stay in the list but are skipped. getCount,
 * getItem and getItemId work on visible positions and map them to indexes in the full backing
 * list, while updateEntry scans the full list by text resource id. getView picks one of three
 * layouts by entry kind, and it reuses a recycled row only when that row's holder tag records the
 * same kind.
 */
package it.jalteno.PillReminderLite.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.util.MenuEntry;
import it.jalteno.PillReminderLite.util.ThemeManager;

public class MenuAdapter extends ArrayAdapter {
	/**
	 * Passed as the image id to updateEntry to leave the entry's current image unchanged.
	 */
	public static final int KEEP_VALUE = -2;
	
	/**
	 * View type ids. They must stay below the 3 returned by getViewTypeCount, as ListView
	 * requires.
	 */
	public static final int TYPE_HEADER = 0;
	public static final int TYPE_SEPARATOR = 1;
	public static final int TYPE_ITEM = 2;
	
	public MenuAdapter(Context context)
	{
		super( context, 0 );
	}

	public void addHeader( int resTextId ) {
		add( new MenuEntry( resTextId, -1, true ) );
	}

	public void addItem( int resTextId, int resImageId ) {
		add( new MenuEntry( resTextId, resImageId, false ) );
	}

	public void addFlaggedItem( int resTextId, int resImageId, boolean enabled ) {
		add( new MenuEntry( resTextId, resImageId, false, enabled, false ) );
	}

	public void addEntry( final MenuEntry entry ) {
		add( entry );
	}

	public void addSeparator() {
		add( new MenuEntry( true ) );
	}

	/**
	 * This also forces the entry visible, because it passes true as the visibility flag.
	 */
	public boolean updateIcon( final int resTextIdToEdit, final int resNewImageId ) {
		return updateEntry( resTextIdToEdit, resNewImageId, true );
	}

	public boolean setEntryVisible( final int resTextIdToEdit, final boolean enabled ) {
		return updateEntry( resTextIdToEdit, KEEP_VALUE, enabled );
	}

	/**
	 * Matches the first entry with the given text resource id across the whole backing list,
	 * hidden entries included. It then removes the entry and re-inserts it at the same index, so
	 * the change is applied in place. Returns false when no entry matches.
	 */
	public boolean updateEntry( final int resTextIdToEdit, final int resNewImageId, final boolean enabled ) {
		MenuEntry entry = null;
		int index=-1;
		for(int i=0; i<super.getCount(); i++)
		{
			entry = (MenuEntry)super.getItem(i);
			if( entry.textResId == resTextIdToEdit )
			{
				index = i;
				break;
			}
		}
		if( index != -1)
		{
			remove(entry);
			if( resNewImageId != KEEP_VALUE )
				entry.imageResId = resNewImageId;
			entry.visible = enabled;
			insert(entry, index);
			notifyDataSetChanged();
			return true;
		}
		return false;
	}

	public boolean updateEntry( final MenuEntry newEntry ) {
		return updateEntry( newEntry.textResId, newEntry.imageResId, newEntry.visible );
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(final int position) {
		// When an entry has both flags set, the header flag takes precedence over the separator
		// flag.
		return getEntry( position ).header ? TYPE_HEADER : getEntry( position ).separator ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	@Override
	public boolean isEnabled(final int position) {
		return !getEntry( position ).header && !getEntry( position ).separator;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		final MenuEntry entry = getEntry( position );
		final int type = getItemViewType( position );
		TextView titleView = null;
		ImageView iconView = null;

		if( type == TYPE_SEPARATOR )
		{
			// A recycled row is re-inflated only when its tag names a different view type. A row
			// with no tag is reused as it is.
			if( row == null || (row != null && row.getTag() != null && ((MenuItemHolder)row.getTag()).viewType != type ))
			{
				LayoutInflater inflater = LayoutInflater.from( getContext() );
				row = inflater.inflate( R.layout.nd_menu_separator, null );
			}
			row.setTag( new MenuItemHolder( type, null, null ) );
			row.setEnabled( false );
			row.setOnClickListener( null );
		}
		else
		if( type == TYPE_HEADER )
		{
			if( row == null || (row != null && row.getTag() != null && ((MenuItemHolder)row.getTag()).viewType != type ))
			{
				LayoutInflater inflater = LayoutInflater.from( getContext() );
				row = inflater.inflate( R.layout.nd_menu_header_item, null );
			}
			titleView = (TextView) row.findViewById( R.id.item_text );
			titleView.setText( entry.textResId );
			row.setTag( new MenuItemHolder( type, titleView, null ) );
			row.setEnabled( false );
			row.setOnClickListener( null );
		}
		else
		if( type == TYPE_ITEM )
		{
			if( row == null || (row != null && row.getTag() != null && ((MenuItemHolder)row.getTag()).viewType != type ))
			{
				LayoutInflater inflater = LayoutInflater.from( getContext() );
				row = inflater.inflate( R.layout.nd_menu_item, null );
			}
			titleView = (TextView) row.findViewById( R.id.item_text );
			iconView = (ImageView) row.findViewById( R.id.item_image );
			titleView.setText( entry.textResId );
			// Only a positive image id shows an icon. With no icon, INVISIBLE keeps the icon's
			// space in the row.
			if( entry.imageResId > 0 ) {
				iconView.setVisibility( View.VISIBLE );
				iconView.setImageDrawable( ThemeManager.getTintedDrawable( entry.imageResId, 1 ) );
			}else {
				iconView.setVisibility( View.INVISIBLE );
			}
			row.setTag( new MenuItemHolder( type, titleView, iconView ) );
		}

		return row;
	}

	

	@Override
	public int getCount() {
		// Counts only visible entries, so the list never sees hidden ones.
		int num=0;
		
		for(int i=0; i<super.getCount(); i++)
		{
			if( ((MenuEntry)super.getItem(i)).visible )
				num++;
		}
		return num;
	}

	@Override
	public Object getItem(int i) {
		return getEntry( i );
	}

	@Override
	public long getItemId(final int i) {
		// Maps a visible position to its backing index by counting visible entries. For example,
		// with entries A visible, B hidden and C visible, position 1 skips B and returns 2.
		long res = -1;
		for(int k=0; k<super.getCount(); k++)
		{
			if( ((MenuEntry)super.getItem(k)).visible )
			{
				res++;
				if( res == i )
				{
					res = k;
					break;
				}
			}
		}

		return res;
	}

	public MenuEntry getEntry( int position ) {
		// super.getItem takes a backing index, which is why the position is mapped through
		// getItemId first.
		return (MenuEntry)super.getItem((int)getItemId(position));
	}
}
