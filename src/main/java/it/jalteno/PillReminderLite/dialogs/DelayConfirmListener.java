/*
 * Cancel button of DelayDialog: reports BUTTON_POSITIVE with a delay of 0 and the dialog's
 * notification and newIntent, and does not dismiss the dialog itself.
 */
package it.jalteno.PillReminderLite.dialogs;

import android.view.View;

class DelayConfirmListener implements View.OnClickListener {

    final DelayDialog dialog;

    DelayConfirmListener(DelayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.callback.onDelaySelected(dialog.id, DelayDialog.BUTTON_POSITIVE, 0, dialog, dialog.newIntent, dialog.notification);
    }

}
