/*
 * Keeps ContraceptionTakenDialog.selectedDate in step with its DatePicker: each date change
 * replaces that field with a new LocalDate, which PlannedTimeClickListener later combines with the
 * selected time.
 */
package it.jalteno.PillReminderLite.dialogs;

import android.widget.DatePicker;

class DateChangeListener implements DatePicker.OnDateChangedListener {

    final ContraceptionTakenDialog dialog;

    DateChangeListener(ContraceptionTakenDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months are zero-based.
        dialog.selectedDate = new org.joda.time.LocalDate(year, monthOfYear + 1, dayOfMonth);
    }

}
