package it.jalteno.PillReminderLite.dialogs;

import android.support.v4.app.DialogFragment;

/**
 * dialogId tells dialogs apart; whichButton is BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
public interface SelectionCallback {

    /**
     * @param selectedItem
     *            The entry index that was selected.
     */
    void onSelectionMade(int dialogId, int whichButton, int selectedItem, DialogFragment dialog);
}
