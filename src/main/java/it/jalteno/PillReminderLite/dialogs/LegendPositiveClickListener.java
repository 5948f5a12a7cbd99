/*
 * Reports a positive-button click to the dialog's listener as BUTTON_POSITIVE with the dialog id.
 * It is attached only when that listener is non-null, and it does not dismiss the dialog.
 */
package it.jalteno.PillReminderLite.dialogs;

import android.content.DialogInterface;
import android.view.View;

class LegendPositiveClickListener implements View.OnClickListener {
    final LegendDialogFragment dialog;
    LegendPositiveClickListener(LegendDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.listener.onDialogResult(dialog.dialogId, DialogInterface.BUTTON_POSITIVE,dialog);
    }
}
