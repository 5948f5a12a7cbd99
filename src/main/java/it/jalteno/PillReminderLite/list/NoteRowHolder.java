/*
 * Holds a note row's time and text views, stored as the row's view tag.
 */
package it.jalteno.PillReminderLite.list;

import android.widget.TextView;

public class NoteRowHolder
{
    public TextView  timeView;
    public TextView  textView;
}
