package it.jalteno.PillReminderLite.preference;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Runnable that asks the input method manager to show the soft keyboard for the preference's
 * inputView; any exception is swallowed, so a failed request simply shows nothing.
 */
class KeyboardShowTask implements Runnable {
  final NotificationRepeatPreference preference;

  KeyboardShowTask(NotificationRepeatPreference preference) {
    this.preference = preference;
  }

  @Override
  public void run() {
    try {
      InputMethodManager imm = (InputMethodManager) preference.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.showSoftInput(preference.inputView, 0);
    }
    catch (Exception e) {
      /* do nothing */
    }
  }
}
