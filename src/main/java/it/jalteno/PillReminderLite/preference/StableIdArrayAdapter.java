/*
 * Array adapter over fixed char-sequence entries that reports stable ids, using each row's
 * position as its id, which holds as long as entry order is unchanged.
 */
package it.jalteno.PillReminderLite.preference;

import android.content.Context;
import android.widget.ArrayAdapter;

class StableIdArrayAdapter extends ArrayAdapter<CharSequence> {
  public StableIdArrayAdapter(Context context, int itemLayout, int listItemViewId, CharSequence[] entries) {
    super(context, itemLayout, listItemViewId, entries);
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }
}
