/*
 * Handles SelectionDialog's toolbar menu; only the close item is consumed, and it is the one
 * result path that checks callback for null and dismisses the dialog on its own.
 */
package it.jalteno.PillReminderLite.dialogs;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import it.jalteno.PillReminderLite.R;

/**
 * The toolbar close item reports BUTTON_POSITIVE with the current selection, then dismisses the
 * dialog.
 */
class SelectionMenuListener implements Toolbar.OnMenuItemClickListener {

    final SelectionDialog dialog;

    SelectionMenuListener(SelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_close) {
            // Reports the same index the cancel button would, because both read selectedItem.
            if (dialog.callback != null) dialog.callback.onSelectionMade(dialog.dialogId, SelectionDialog.BUTTON_POSITIVE, dialog.selectedItem, dialog);
            dialog.dismissAllowingStateLoss();
            return true;
        }
        return false;
    }

}
