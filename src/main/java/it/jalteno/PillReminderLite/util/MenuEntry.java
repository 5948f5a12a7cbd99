/*
 * Plain data record for one row of MenuAdapter, with public fields that the adapter reads and
 * edits in place. The three-argument constructor makes a visible header or item, and the
 * one-boolean constructor makes a row without text or image.
 */
package it.jalteno.PillReminderLite.util;

/**
 * One entry of list/MenuAdapter: a header, a separator or an item with a text and an image
 * resource. MenuAdapter counts only visible entries and changes imageResId and visible in place.
 */
public class MenuEntry {
	/** Text resource id; 0 for a separator. MenuAdapter finds entries by it. */
	public int textResId;
	/** Image resource id; -1 for headers, and only a positive id is drawn. */
	public int imageResId;
	public boolean header;
	public boolean separator;
	/** Hidden entries stay in the adapter but take no position. */
	public boolean visible;
	
	/**
	 * A visible header or item.
	 */
	public MenuEntry( int textResId, int imageResId, boolean header ) {
		// Always visible and never a separator.
		this( textResId, imageResId, header, true, false );
	}

	public MenuEntry( int textResId, int imageResId, boolean header, boolean visible, boolean separator ) {
		this.textResId = textResId;
		this.imageResId = imageResId;
		this.header = header;
		this.visible = visible;
		this.separator = separator;
	}

	/**
	 * A visible separator when separator is true, else a visible entry without text or image.
	 */
	public MenuEntry( boolean separator ) {
		// Uses text id 0 and image id -1, so no image is drawn.
		this( 0, -1, false, true, separator );
	}
}
