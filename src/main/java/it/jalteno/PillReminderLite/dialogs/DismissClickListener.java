/*
 * ContraceptionTakenDialog's dismiss button: reports BUTTON_POSITIVE with null in place of a
 * date-time and does not close the dialog itself.
 */
package it.jalteno.PillReminderLite.dialogs;

import android.content.DialogInterface;
import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final ContraceptionTakenDialog dialog;

    DismissClickListener(ContraceptionTakenDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.listener.onPlannedTimeSelected(dialog.id, DialogInterface.BUTTON_POSITIVE, null, dialog);
    }

}
