/*
 * Receives ContraceptionTakenDialog's result: the button code and a date-time, which is null from
 * the dismiss button.
 */
package it.jalteno.PillReminderLite.dialogs;

import android.support.v4.app.DialogFragment;

public interface PlannedTimeCallback {

    void onPlannedTimeSelected(int dialogId, int whichButton, org.joda.time.LocalDateTime selectedDateTime, DialogFragment dialog);
}
