/*
 * Makes the reminder pop-up take the current theme's primary style in place of its base style.
 */
package it.jalteno.PillReminderLite;

import it.jalteno.PillReminderLite.util.ThemeManager;

/**
 * Base of the reminder pop-up activity, in the theme's notification style.
 */
public class MyNotificationDialogFragmentActivity extends MyFragmentActivity {

    @Override
    protected int getThemeStyleId() {
        return ThemeManager.getPrimaryStyleId();
    }
}
