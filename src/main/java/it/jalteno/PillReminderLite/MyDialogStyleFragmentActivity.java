/*
 * Makes subclasses take the current theme's dialog style in place of its base style.
 */
package it.jalteno.PillReminderLite;

import it.jalteno.PillReminderLite.util.ThemeManager;

/**
 * Base of the activities shown in the theme's dialog style (the setup wizard).
 */
public class MyDialogStyleFragmentActivity extends MyFragmentActivity {

    @Override
    protected int getThemeStyleId() {
        return ThemeManager.getDialogStyleId();
    }
}
