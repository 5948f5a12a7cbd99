/*
 * Cancel button of DelayPickerDialog: reports BUTTON_POSITIVE with a delay of 0, whatever the
 * picker shows, and does not dismiss the dialog.
 */
package it.jalteno.PillReminderLite.dialogs;

import android.view.View;

class PickerConfirmListener implements View.OnClickListener {

    final DelayPickerDialog dialog;

    PickerConfirmListener(DelayPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.callback.onDialogResult(dialog.id, DelayPickerDialog.BUTTON_POSITIVE, 0, dialog);
    }

}
