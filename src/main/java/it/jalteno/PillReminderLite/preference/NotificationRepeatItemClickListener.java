/*
 * Forwards list item clicks to the preference's onItemClicked, passing only the clicked position
 * and ignoring the row view and id.
 */
package it.jalteno.PillReminderLite.preference;

import android.view.View;
import android.widget.AdapterView;

class NotificationRepeatItemClickListener implements AdapterView.OnItemClickListener {
  final NotificationRepeatPreference preference;

  NotificationRepeatItemClickListener(NotificationRepeatPreference preference) {
    this.preference = preference;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    preference.onItemClicked(position);
  }
}
