/*
 * Applies the style chosen by getThemeStyleId before the window is built; subclasses override only
 * that method to pick another style of the same theme.
 */
package it.jalteno.PillReminderLite;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import it.jalteno.PillReminderLite.util.ThemeManager;

/**
 * Base of the app's full-screen activities: applies the theme that ThemeManager holds before the
 * views are made. Each screen sets its own Toolbar.
 */
public class MyFragmentActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ThemeManager is set up lazily from the application context, by whichever themed activity
        // starts first.
        if (!ThemeManager.isInitialized()) {
            ThemeManager.initialize(getApplicationContext());
        }
        int style = getThemeStyleId();
        // A style id of 0 means none, and the manifest theme stays.
        if (style != 0) {
            setTheme(style);
        }
        // setTheme must run before super.onCreate and setContentView, or the views inflate with
        // the old theme.
        super.onCreate(savedInstanceState);
    }

    /** The style of the current theme that this kind of activity takes. */
    protected int getThemeStyleId() {
        return ThemeManager.getThemeStyleId();
    }
}
