/*
 * Cancel button of SelectionDialog: still reports the checked index, tagged BUTTON_POSITIVE, and
 * leaves closing the dialog to the callback.
 */
package it.jalteno.PillReminderLite.dialogs;

import android.view.View;

class SelectionPositiveListener implements View.OnClickListener {

    final SelectionDialog dialog;

    SelectionPositiveListener(SelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.callback.onSelectionMade(dialog.dialogId, SelectionDialog.BUTTON_POSITIVE, dialog.selectedItem, dialog);
    }

}
