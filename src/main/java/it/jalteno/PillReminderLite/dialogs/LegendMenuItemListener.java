/*
 * Handles the legend toolbar menu. The close item dismisses the dialog with state loss allowed and
 * notifies no listener; any other item is reported as unhandled by returning false.
 */
package it.jalteno.PillReminderLite.dialogs;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import it.jalteno.PillReminderLite.R;

class LegendMenuItemListener implements Toolbar.OnMenuItemClickListener {
    final LegendDialogFragment dialog;
    LegendMenuItemListener(LegendDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.menu_close:
                dialog.dismissAllowingStateLoss();
                return true;

            default:
                return false;
        }
    }
}
