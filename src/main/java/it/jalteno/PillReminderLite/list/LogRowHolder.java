/*
 * Holds the child views of one log list row. newView fills it once, and bindView reads it back
 * from the view tag.
 */
package it.jalteno.PillReminderLite.list;

import android.widget.ImageView;
import android.widget.TextView;

public class LogRowHolder
{
    public TextView  dateView;
    public ImageView takenIcon;
    public ImageView restartedIcon;
    public ImageView delayedIcon;
    public ImageView noteIcon;
    public TextView  offsetView;
}
