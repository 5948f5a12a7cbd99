package it.jalteno.PillReminderLite.dialogs;

import android.view.View;
import android.widget.Toast;

import it.jalteno.PillReminderLite.R;

/**
 * Rejects a delay of zero, or one for which originalTime.isEqual holds against the shifted time, and
 * shows a long toast. Any other delay goes out as BUTTON_NEGATIVE. This listener never closes the
 * dialog itself.
 */
class PickerShiftListener implements View.OnClickListener {

    final DelayPickerDialog dialog;

    PickerShiftListener(DelayPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.logger.trace("onClick(): original: " + dialog.originalTime + " delayed: " + dialog.delayedTime + " mCurrentDelay: "
                + dialog.currentDelay);

        if (dialog.originalTime.isEqual(dialog.delayedTime.plusMinutes(dialog.currentDelay)) || dialog.currentDelay == 0) {
            dialog.logger.trace("onClick(): Delay to low:  " + dialog.currentDelay);
            Toast.makeText(dialog.getActivity(), R.string.planned_delay_dialog_error_msg, Toast.LENGTH_LONG).show();
        } else {
            dialog.callback.onDialogResult(dialog.id, DelayPickerDialog.BUTTON_NEGATIVE, dialog.currentDelay, dialog);
        }
    }

}
