/*
 * Gives dialog-shown activities the theme's header style in place of the base theme style.
 */
package it.jalteno.PillReminderLite;

import it.jalteno.PillReminderLite.util.ThemeManager;

/**
 * Base of the activities shown as a dialog (about).
 */
public class MyDialogFragmentActivity extends MyFragmentActivity {

    @Override
    protected int getThemeStyleId() {
        return ThemeManager.getHeaderStyleId();
    }
}
