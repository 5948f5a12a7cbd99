/*
 * Recomputes DelayPickerDialog.currentDelay on every picker change as whole minutes from
 * delayedTime to the picked time.
 */
package it.jalteno.PillReminderLite.dialogs;

import android.widget.TimePicker;

class PickerTimeListener implements TimePicker.OnTimeChangedListener {

    final DelayPickerDialog dialog;

    PickerTimeListener(DelayPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onTimeChanged(TimePicker timePicker, int hour, int minute) {
        org.joda.time.LocalTime newTime = new org.joda.time.LocalTime(hour, minute);
        // Example: delayedTime 08:30 and a picked 08:10 give -20; going from 23:30 to 00:15 gives
        // -1395, because the result never wraps past midnight.
        dialog.currentDelay = org.joda.time.Minutes.minutesBetween(dialog.delayedTime, newTime).getMinutes();
        dialog.logger.trace("mCurrentDelay: " + dialog.currentDelay);
    }

}
