/*
 * Runnable that scrolls the preference's list to its last row by selecting index count minus one.
 */
package it.jalteno.PillReminderLite.preference;

class NotificationRepeatScrollTask implements Runnable {
  final NotificationRepeatPreference preference;

  NotificationRepeatScrollTask(NotificationRepeatPreference preference) {
    this.preference = preference;
  }

  @Override
  public void run() {
    preference.listView.setSelection(preference.listView.getCount() - 1);
  }
}
