/*
 * Holds the child views of one log dialog row, stored as the row's view tag.
 */
package it.jalteno.PillReminderLite.list;

import android.widget.ImageView;
import android.widget.TextView;

public class LogDialogRowHolder
{
    public TextView  dateView;
    public ImageView restartedIcon;
    public ImageView delayedIcon;
}
