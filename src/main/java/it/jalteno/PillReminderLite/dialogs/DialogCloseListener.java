package it.jalteno.PillReminderLite.dialogs;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import it.jalteno.PillReminderLite.R;

/**
 * Close item for ContraceptionTakenDialog: it only dismisses and reports nothing to the dialog's
 * listener.
 */
class DialogCloseListener implements Toolbar.OnMenuItemClickListener {

    final ContraceptionTakenDialog dialog;

    DialogCloseListener(ContraceptionTakenDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_close) {
            dialog.dismissAllowingStateLoss();
            return true;
        }
        return false;
    }

}
