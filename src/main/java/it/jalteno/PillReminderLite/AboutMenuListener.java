/*
 * Handles toolbar menu clicks for the about screen, finishing the given activity for the close
 * item and returning false for every other item so they stay unhandled.
 */
package it.jalteno.PillReminderLite;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Closes the about screen when the toolbar's close item is selected.
 */
class AboutMenuListener implements Toolbar.OnMenuItemClickListener {

    final AboutActivity activity;

    AboutMenuListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean result = false;
        if (item.getItemId() == R.id.menu_close) {
            activity.finish();
            result = true;
        }
        return result;
    }

}
