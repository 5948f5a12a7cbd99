/*
 * Reports BUTTON_NEGATIVE and the dialog's id to the listener; it is attached only when a listener
 * exists, and it leaves dismissal to the caller.
 */
package it.jalteno.PillReminderLite.dialogs;

import android.content.DialogInterface;
import android.view.View;

class MessageNegativeListener implements View.OnClickListener {
    final MessageDialog messageDialog;

    MessageNegativeListener(MessageDialog messageDialog) {
        this.messageDialog = messageDialog;
    }

    @Override
    public void onClick(View v) {
        messageDialog.listener.onDialogResult(messageDialog.id, DialogInterface.BUTTON_NEGATIVE, messageDialog);
    }
}
