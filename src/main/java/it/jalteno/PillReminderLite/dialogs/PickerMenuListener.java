/*
 * Handles DelayPickerDialog's toolbar menu; unlike the buttons, the close item checks callback for
 * null and dismisses the dialog itself.
 */
package it.jalteno.PillReminderLite.dialogs;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import it.jalteno.PillReminderLite.R;

/**
 * The close item reports BUTTON_POSITIVE with currentDelay, then dismisses; the cancel button
 * sends 0 instead.
 */
class PickerMenuListener implements Toolbar.OnMenuItemClickListener {

    final DelayPickerDialog dialog;

    PickerMenuListener(DelayPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_close) {
            // Example: after the picker has been moved half an hour later, this reports 30 where
            // the cancel button would report 0.
            if (dialog.callback != null) dialog.callback.onDialogResult(dialog.id, DelayPickerDialog.BUTTON_POSITIVE, dialog.currentDelay, dialog);
            dialog.dismissAllowingStateLoss();
            return true;
        }
        return false;
    }

}
