/*
 * Handles DelayDialog's delay button by settling the minutes to report and forwarding a positive
 * value to the callback as BUTTON_NEGATIVE; otherwise it shakes and focuses the custom field.
 */
package it.jalteno.PillReminderLite.dialogs;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import it.jalteno.PillReminderLite.R;

class DelayApplyListener implements View.OnClickListener {

    final DelayDialog dialog;

    DelayApplyListener(DelayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.logger.trace("onClick(): Delay: ");
        try {
            // While the spinner's non-numeric entry is selected, the typed text overrides the
            // spinner value; empty or non-integer text throws and ends in the catch.
            if (dialog.customEnabled) {
                dialog.delay = Integer.parseInt(dialog.customMinutes.getText().toString());
            }
            dialog.logger.trace("onClick(): Delay: " + dialog.delay);

            // A typed 0 or negative number is refused without a callback, so the dialog stays
            // open.
            if (dialog.delay > 0) {
                dialog.callback.onDelaySelected(dialog.id, DelayDialog.BUTTON_NEGATIVE, dialog.delay, dialog, dialog.newIntent, dialog.notification);
            } else {
                dialog.logger.trace("onClick(): Delay to low:  " + dialog.delay);
                Animation shake = AnimationUtils.loadAnimation(dialog.getActivity(), R.anim.shake);
                dialog.customMinutes.requestFocus();
                dialog.customMinutes.startAnimation(shake);
            }
        } catch (NumberFormatException e) {
            Animation shake = AnimationUtils.loadAnimation(dialog.getActivity(), R.anim.shake);
            dialog.customMinutes.requestFocus();
            dialog.customMinutes.startAnimation(shake);
        }

    }

}
