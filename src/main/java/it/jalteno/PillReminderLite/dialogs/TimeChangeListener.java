/*
 * Keeps ContraceptionTakenDialog.selectedTime equal to the TimePicker's hour and minute, with zero
 * seconds, for PlannedTimeClickListener to combine with selectedDate.
 */
package it.jalteno.PillReminderLite.dialogs;

import android.widget.TimePicker;

class TimeChangeListener implements TimePicker.OnTimeChangedListener {

    final ContraceptionTakenDialog dialog;

    TimeChangeListener(ContraceptionTakenDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onTimeChanged(TimePicker timePicker, int hour, int minute) {
        dialog.selectedTime = new org.joda.time.LocalTime(hour, minute);
    }

}
