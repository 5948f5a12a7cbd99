/*
 * Run by DelayDialog after the custom minutes field has taken focus; asks the input method manager
 * to show the soft keyboard for that field.
 */
package it.jalteno.PillReminderLite.dialogs;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {

    final DelayDialog dialog;

    ShowKeyboardRunnable(DelayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Any exception, such as one from getActivity() returning null once the fragment is
        // detached, is swallowed, so the delayed call cannot crash.
        try {
            InputMethodManager imm = (InputMethodManager) dialog.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(dialog.customMinutes, 0);
        } catch (Exception e) {
        }

    }

}
