/*
 * Handles DelayDialog's toolbar menu: returning true consumes the close click, and any other item
 * returns false so normal menu handling continues.
 */
package it.jalteno.PillReminderLite.dialogs;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import it.jalteno.PillReminderLite.R;

/**
 * The close item only calls dismissAllowingStateLoss(); no callback is made.
 */
class DelayMenuListener implements Toolbar.OnMenuItemClickListener {

    final DelayDialog dialog;

    DelayMenuListener(DelayDialog dialog) {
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
