/*
 * OK button of SelectionDialog: reports the checked index as BUTTON_NEGATIVE; the callback must be
 * non-null, and it handles dismissal.
 */
package it.jalteno.PillReminderLite.dialogs;

import android.view.View;

class SelectionNegativeListener implements View.OnClickListener {

    final SelectionDialog dialog;

    SelectionNegativeListener(SelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.callback.onSelectionMade(dialog.dialogId, SelectionDialog.BUTTON_NEGATIVE, dialog.selectedItem, dialog);

    }

}
