/*
 * Forwards a click on the license dialog's close button to the dialog's listener as
 * BUTTON_POSITIVE with the dialog id. It is attached only when that listener is set, and it does
 * not dismiss the dialog itself.
 */
package it.jalteno.PillReminderLite.dialogs;

import android.content.DialogInterface;
import android.view.View;

/**
 * Positive Button click listener
 */
class LicensePositiveClickListener implements View.OnClickListener {
    final LicenseDialogFragment dialog;
    LicensePositiveClickListener(LicenseDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.listener.onDialogResult(dialog.dialogId, DialogInterface.BUTTON_POSITIVE,dialog);
    }
}
