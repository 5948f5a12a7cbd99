/*
 * Tag for a menu row that records its view type and child views, letting MenuAdapter decide
 * whether a recycled row fits.
 */
package it.jalteno.PillReminderLite.list;

import android.widget.ImageView;
import android.widget.TextView;

public class MenuItemHolder {
	public final TextView titleView;
	public final ImageView iconView;
	public final int viewType;
	
	public MenuItemHolder( int type, TextView titleView, ImageView iconView )
	{
		this.titleView = titleView;
		this.iconView = iconView;
		this.viewType = type;
	}
}
