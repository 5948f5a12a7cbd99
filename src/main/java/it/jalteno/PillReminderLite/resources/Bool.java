package it.jalteno.PillReminderLite.resources;

/**
 * Each constant is the ID of a boolean resource (type byte 0x09), not the boolean itself.
 * 0x7f090000 is never true or false. Read the actual value with Resources.getBoolean, so it can
 * vary by configuration.
 */
public final class Bool {


    // aapt resource value: 0x7f090000
    public static  final int abc_allow_stacked_button_bar = 0x7f090000;

    // aapt resource value: 0x7f090001
    public static  final int abc_action_bar_embed_tabs_pre_jb = 0x7f090001;

    // aapt resource value: 0x7f090002
    public static  final int abc_config_allowActionMenuItemTextWithIcon = 0x7f090002;

    // aapt resource value: 0x7f090003
    public static  final int abc_action_bar_embed_tabs = 0x7f090003;

    // aapt resource value: 0x7f090004
    public static  final int abc_action_bar_expanded_action_views_exclusive = 0x7f090004;

    // aapt resource value: 0x7f090005
    public static  final int abc_config_actionMenuItemAllCaps = 0x7f090005;

    // aapt resource value: 0x7f090006
    public static  final int abc_config_closeDialogWhenTouchOutside = 0x7f090006;

    // aapt resource value: 0x7f090007
    public static  final int abc_config_showMenuShortcutsWhenKeyboardPresent = 0x7f090007;

    // aapt resource value: 0x7f090008
    public static  final int default_circle_indicator_centered = 0x7f090008;

    // aapt resource value: 0x7f090009
    public static  final int default_circle_indicator_snap = 0x7f090009;

    // aapt resource value: 0x7f09000a
    public static  final int default_line_indicator_centered = 0x7f09000a;

    // aapt resource value: 0x7f090015
    public static  final int default_title_indicator_selected_bold = 0x7f090015;

    // aapt resource value: 0x7f090016
    public static  final int default_underline_indicator_fades = 0x7f090016;

}
