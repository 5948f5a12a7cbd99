/*
 * Compares the boot id stored in the app preferences with the one the kernel reports now.
 */
package it.jalteno.PillReminderLite.util;

import android.content.Context;
import android.content.ContextWrapper;

import it.jalteno.PillReminderLite.SettingsActivity;

/**
 * Tells whether the device was rebooted without the app noticing it. The app stores the boot id
 * when it handles a boot (ReminderUtils.saveBootId), so a stored id that differs from the current
 * one means the boot broadcast never reached the app.
 */
public class RebootUtil {

    private RebootUtil() {
    }

    /**
     * @return true when a boot id was stored and it is not the current one
     */
    public static boolean hadUnnoticedReboot(Context context) {
        String saved = SettingsActivity.getAppPreferences((ContextWrapper) context.getApplicationContext())
                .getString("boot_id", "");
        // An empty stored id, whether never saved or saved while unreadable, gives false. A stored
        // id compared with "" read now gives true.
        return !saved.isEmpty() && !saved.equals(ReminderUtils.readBootId());
    }
}
