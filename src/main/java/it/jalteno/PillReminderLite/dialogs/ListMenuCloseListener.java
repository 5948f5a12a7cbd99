package it.jalteno.PillReminderLite.dialogs;

import android.content.DialogInterface;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import it.jalteno.PillReminderLite.R;

/**
 * Handles the toolbar close item of ListDialog.
 */
class ListMenuCloseListener implements Toolbar.OnMenuItemClickListener {
    final ListDialog listDialog;

    ListMenuCloseListener(ListDialog listDialog) {
        this.listDialog = listDialog;
    }

    /**
     * This method will be invoked when a menu item is clicked if the item itself did
     * not already handle the event.
     *
     * @param item {@link android.view.MenuItem} that was clicked
     * @return <code>true</code> if the event was handled, <code>false</code> otherwise.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Close reports BUTTON_NEUTRAL, which is distinct from the two buttons, and a listener
        // gets it only when set. Other items return false and are left to default handling.
        if (item.getItemId() == R.id.menu_close) {

            if (listDialog.listener != null) listDialog.listener.onDialogResult(listDialog.id, DialogInterface.BUTTON_NEUTRAL, listDialog);
            listDialog.dismissAllowingStateLoss();
            return true;
        }
        return false;
    }
}
