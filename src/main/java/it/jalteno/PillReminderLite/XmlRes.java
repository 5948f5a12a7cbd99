/*
 * Holds integer identifiers for the app's XML resources, one constant per resource name, covering
 * the settings screens, the small app widget info and timezones.
 */
package it.jalteno.PillReminderLite;

public final class XmlRes {
    public static final int pillreminder_appwidget_info_small1 = 0x7f050000;
    public static final int settings = 0x7f050001;
    public static final int settings_general = 0x7f050002;
    public static final int settings_notification = 0x7f050003;
    public static final int settings_notification_cont = 0x7f050004;
    public static final int settings_notification_note = 0x7f050005;
    public static final int settings_privacy = 0x7f050006;
    public static final int timezones = 0x7f050007;
}
