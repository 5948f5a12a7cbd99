/*
 * Callback taking a dialog id, the pressed button and the dialog.
 */
package it.jalteno.PillReminderLite.dialogs;

import android.support.v4.app.DialogFragment;

public interface DialogResultCallback {

    abstract void onDialogResult(int dialogId, int buttonId, DialogFragment dialogFragment);
}
