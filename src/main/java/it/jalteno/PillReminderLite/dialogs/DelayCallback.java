/*
 * Receives DelayDialog's result: which button, the minutes (0 on cancel), and the notification and
 * newIntent values from creation.
 */
package it.jalteno.PillReminderLite.dialogs;

import android.support.v4.app.DialogFragment;

import it.jalteno.PillReminderLite.util.NotificationData;

public interface DelayCallback {

    /**
     * @param delay
     *            The delay in minutes.
     */
    void onDelaySelected(int dialogId, int whichButton, int delay, DialogFragment dialog, boolean newIntent, NotificationData notification);
}
