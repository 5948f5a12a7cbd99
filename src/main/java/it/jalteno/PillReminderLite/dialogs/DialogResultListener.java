package it.jalteno.PillReminderLite.dialogs;

import android.support.v4.app.DialogFragment;

/**
 * The dialogs here pass their own id as dialogId, plus a DialogInterface button constant: POSITIVE,
 * NEGATIVE, or NEUTRAL for the close menu item.
 */
public interface DialogResultListener {
    /**
     * This method will be invoked when a button in the dialog is clicked.
     *
     * @param dialogId       the id of the dialog
     * @param buttonId       The button that was clicked.
     * @param dialogFragment this dialog
     */
    void onDialogResult(int dialogId, int buttonId, DialogFragment dialogFragment);
}
