/*
 * Reports BUTTON_POSITIVE with the dialog's id to its listener; it is attached only when a
 * listener was set, and it does not dismiss the dialog.
 */
package it.jalteno.PillReminderLite.dialogs;

import android.content.DialogInterface;
import android.view.View;

class ListPositiveListener implements View.OnClickListener {

    final ListDialog listDialog;

    ListPositiveListener(ListDialog listDialog) {
        this.listDialog = listDialog;
    }

    @Override
    public void onClick(View v) {
        listDialog.listener.onDialogResult(listDialog.id, DialogInterface.BUTTON_POSITIVE, listDialog);
    }
}
