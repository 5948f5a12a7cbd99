package it.jalteno.PillReminderLite.dialogs;

import android.content.DialogInterface;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import it.jalteno.PillReminderLite.R;

class LicenseMenuItemListener implements Toolbar.OnMenuItemClickListener {
    final LicenseDialogFragment dialog;
    LicenseMenuItemListener(LicenseDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.menu_close:
                // Close reports result code -3, and only when a listener is set. The report is
                // sent before the dialog is dismissed.
                if (dialog.listener != null) {
                    dialog.listener.onDialogResult(dialog.dialogId, DialogInterface.BUTTON_NEUTRAL, dialog);
                }
                dialog.dismissAllowingStateLoss();
                return true;

            default:
                return false;
        }
    }
}
