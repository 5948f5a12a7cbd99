/*
 * Joins the dialog's selectedDate and selectedTime into a LocalDateTime with zero seconds and
 * reports it to the listener as BUTTON_NEGATIVE, without dismissing the dialog.
 */
package it.jalteno.PillReminderLite.dialogs;

import android.content.DialogInterface;
import android.view.View;

class PlannedTimeClickListener implements View.OnClickListener {

    final ContraceptionTakenDialog dialog;

    PlannedTimeClickListener(ContraceptionTakenDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // selectedDate and selectedTime must both be non-null when this runs.
        dialog.listener.onPlannedTimeSelected(dialog.id, DialogInterface.BUTTON_NEGATIVE, new org.joda.time.LocalDateTime(dialog.selectedDate.getYear(),
                dialog.selectedDate.getMonthOfYear(), dialog.selectedDate.getDayOfMonth(), dialog.selectedTime.getHourOfDay(), dialog.selectedTime.getMinuteOfHour()), dialog);

    }

}
