package it.jalteno.PillReminderLite.resources;

/**
 * Each constant is the ID of a color resource (type byte 0x0d), not an ARGB color.
 */
public final class Color {


    // aapt resource value: 0x7f0d0000
    public static  final int abc_input_method_navigation_guard = 0x7f0d0000;

    // aapt resource value: 0x7f0d0001
    public static  final int abc_search_url_text_normal = 0x7f0d0001;

    // aapt resource value: 0x7f0d0002
    public static  final int abc_search_url_text_pressed = 0x7f0d0002;

    // aapt resource value: 0x7f0d0003
    public static  final int abc_search_url_text_selected = 0x7f0d0003;

    // aapt resource value: 0x7f0d0004
    public static  final int accent_material_dark = 0x7f0d0004;

    // aapt resource value: 0x7f0d0005
    public static  final int accent_material_light = 0x7f0d0005;

    // aapt resource value: 0x7f0d0008
    public static  final int background_floating_material_dark = 0x7f0d0008;

    // aapt resource value: 0x7f0d0009
    public static  final int background_floating_material_light = 0x7f0d0009;

    // aapt resource value: 0x7f0d000a
    public static  final int background_material_dark = 0x7f0d000a;

    // aapt resource value: 0x7f0d000b
    public static  final int background_material_light = 0x7f0d000b;

    // aapt resource value: 0x7f0d000d
    public static  final int black = 0x7f0d000d;

    // aapt resource value: 0x7f0d000e
    public static  final int bright_foreground_disabled_material_dark = 0x7f0d000e;

    // aapt resource value: 0x7f0d000f
    public static  final int bright_foreground_disabled_material_light = 0x7f0d000f;

    // aapt resource value: 0x7f0d0010
    public static  final int bright_foreground_inverse_material_dark = 0x7f0d0010;

    // aapt resource value: 0x7f0d0011
    public static  final int bright_foreground_inverse_material_light = 0x7f0d0011;

    // aapt resource value: 0x7f0d0012
    public static  final int bright_foreground_material_dark = 0x7f0d0012;

    // aapt resource value: 0x7f0d0013
    public static  final int bright_foreground_material_light = 0x7f0d0013;

    // aapt resource value: 0x7f0d0014
    public static  final int button_material_dark = 0x7f0d0014;

    // aapt resource value: 0x7f0d0015
    public static  final int button_material_light = 0x7f0d0015;

    // aapt resource value: 0x7f0d0022
    public static  final int color_accent_disabled_pink = 0x7f0d0022;

    // aapt resource value: 0x7f0d0023
    public static  final int color_accent_pink = 0x7f0d0023;

    // aapt resource value: 0x7f0d0024
    public static  final int color_accent_selection_pink = 0x7f0d0024;

    // aapt resource value: 0x7f0d0025
    public static  final int color_disabled_dark = 0x7f0d0025;

    // aapt resource value: 0x7f0d0026
    public static  final int color_disabled_light = 0x7f0d0026;

    // aapt resource value: 0x7f0d0027
    public static  final int color_divider_dark = 0x7f0d0027;

    // aapt resource value: 0x7f0d0028
    public static  final int color_divider_light = 0x7f0d0028;

    // aapt resource value: 0x7f0d0029
    public static  final int color_hint_text_dark = 0x7f0d0029;

    // aapt resource value: 0x7f0d002a
    public static  final int color_hint_text_light = 0x7f0d002a;

    // aapt resource value: 0x7f0d002b
    public static  final int color_icon_dark = 0x7f0d002b;

    // aapt resource value: 0x7f0d002c
    public static  final int color_icon_light = 0x7f0d002c;

    // aapt resource value: 0x7f0d002d
    public static  final int color_primary_dark_pink = 0x7f0d002d;

    // aapt resource value: 0x7f0d002e
    public static  final int color_primary_pink = 0x7f0d002e;

    // aapt resource value: 0x7f0d002f
    public static  final int color_primary_text_color = 0x7f0d002f;

    // aapt resource value: 0x7f0d003a
    public static  final int default_circle_indicator_fill_color = 0x7f0d003a;

    // aapt resource value: 0x7f0d003b
    public static  final int default_circle_indicator_page_color = 0x7f0d003b;

    // aapt resource value: 0x7f0d003c
    public static  final int default_circle_indicator_stroke_color = 0x7f0d003c;

    // aapt resource value: 0x7f0d003d
    public static  final int default_line_indicator_selected_color = 0x7f0d003d;

    // aapt resource value: 0x7f0d003e
    public static  final int default_line_indicator_unselected_color = 0x7f0d003e;

    // aapt resource value: 0x7f0d003f
    public static  final int default_title_indicator_footer_color = 0x7f0d003f;

    // aapt resource value: 0x7f0d0040
    public static  final int default_title_indicator_selected_color = 0x7f0d0040;

    // aapt resource value: 0x7f0d0041
    public static  final int default_title_indicator_text_color = 0x7f0d0041;

    // aapt resource value: 0x7f0d0042
    public static  final int default_underline_indicator_selected_color = 0x7f0d0042;

    // aapt resource value: 0x7f0d004c
    public static  final int dialog_background_dark = 0x7f0d004c;

    // aapt resource value: 0x7f0d004d
    public static  final int dialog_background_light = 0x7f0d004d;

    // aapt resource value: 0x7f0d004e
    public static  final int dialog_h_f_background_dark = 0x7f0d004e;

    // aapt resource value: 0x7f0d004f
    public static  final int dialog_h_f_background_light = 0x7f0d004f;

    // aapt resource value: 0x7f0d0050
    public static  final int dialog_h_f_border_dark = 0x7f0d0050;

    // aapt resource value: 0x7f0d0051
    public static  final int dialog_h_f_border_light = 0x7f0d0051;

    // aapt resource value: 0x7f0d0052
    public static  final int dialog_text_color_dark = 0x7f0d0052;

    // aapt resource value: 0x7f0d0053
    public static  final int dialog_text_color_light = 0x7f0d0053;

    // aapt resource value: 0x7f0d0054
    public static  final int dim_foreground_disabled_material_dark = 0x7f0d0054;

    // aapt resource value: 0x7f0d0055
    public static  final int dim_foreground_disabled_material_light = 0x7f0d0055;

    // aapt resource value: 0x7f0d0056
    public static  final int dim_foreground_material_dark = 0x7f0d0056;

    // aapt resource value: 0x7f0d0057
    public static  final int dim_foreground_material_light = 0x7f0d0057;

    // aapt resource value: 0x7f0d0058
    public static  final int foreground_material_dark = 0x7f0d0058;

    // aapt resource value: 0x7f0d0059
    public static  final int foreground_material_light = 0x7f0d0059;

    // aapt resource value: 0x7f0d005a
    public static  final int highlighted_text_material_dark = 0x7f0d005a;

    // aapt resource value: 0x7f0d005b
    public static  final int highlighted_text_material_light = 0x7f0d005b;

    // aapt resource value: 0x7f0d005c
    public static  final int hint_foreground_material_dark = 0x7f0d005c;

    // aapt resource value: 0x7f0d005d
    public static  final int hint_foreground_material_light = 0x7f0d005d;

    // aapt resource value: 0x7f0d005e
    public static  final int indicator_background_color_dark = 0x7f0d005e;

    // aapt resource value: 0x7f0d005f
    public static  final int indicator_background_color_light = 0x7f0d005f;

    // aapt resource value: 0x7f0d0062
    public static  final int indicator_text_color_dark = 0x7f0d0062;

    // aapt resource value: 0x7f0d0063
    public static  final int indicator_text_color_light = 0x7f0d0063;

    // aapt resource value: 0x7f0d0064
    public static  final int material_blue_grey_800 = 0x7f0d0064;

    // aapt resource value: 0x7f0d0065
    public static  final int material_blue_grey_900 = 0x7f0d0065;

    // aapt resource value: 0x7f0d0066
    public static  final int material_blue_grey_950 = 0x7f0d0066;

    // aapt resource value: 0x7f0d0067
    public static  final int material_deep_teal_200 = 0x7f0d0067;

    // aapt resource value: 0x7f0d0068
    public static  final int material_deep_teal_500 = 0x7f0d0068;

    // aapt resource value: 0x7f0d0069
    public static  final int material_grey_100 = 0x7f0d0069;

    // aapt resource value: 0x7f0d006a
    public static  final int material_grey_300 = 0x7f0d006a;

    // aapt resource value: 0x7f0d006b
    public static  final int material_grey_50 = 0x7f0d006b;

    // aapt resource value: 0x7f0d006c
    public static  final int material_grey_600 = 0x7f0d006c;

    // aapt resource value: 0x7f0d006d
    public static  final int material_grey_800 = 0x7f0d006d;

    // aapt resource value: 0x7f0d006e
    public static  final int material_grey_850 = 0x7f0d006e;

    // aapt resource value: 0x7f0d006f
    public static  final int material_grey_900 = 0x7f0d006f;

    // aapt resource value: 0x7f0d0070
    public static  final int nd_menu_background_dark = 0x7f0d0070;

    // aapt resource value: 0x7f0d0071
    public static  final int nd_menu_background_light = 0x7f0d0071;

    // aapt resource value: 0x7f0d0072
    public static  final int primary_dark_material_dark = 0x7f0d0072;

    // aapt resource value: 0x7f0d0073
    public static  final int primary_dark_material_light = 0x7f0d0073;

    // aapt resource value: 0x7f0d0074
    public static  final int primary_material_dark = 0x7f0d0074;

    // aapt resource value: 0x7f0d0075
    public static  final int primary_material_light = 0x7f0d0075;

    // aapt resource value: 0x7f0d0076
    public static  final int primary_text_default_material_dark = 0x7f0d0076;

    // aapt resource value: 0x7f0d0077
    public static  final int primary_text_default_material_light = 0x7f0d0077;

    // aapt resource value: 0x7f0d0078
    public static  final int primary_text_disabled_material_dark = 0x7f0d0078;

    // aapt resource value: 0x7f0d0079
    public static  final int primary_text_disabled_material_light = 0x7f0d0079;

    // aapt resource value: 0x7f0d007a
    public static  final int ripple_material_dark = 0x7f0d007a;

    // aapt resource value: 0x7f0d007b
    public static  final int ripple_material_light = 0x7f0d007b;

    // aapt resource value: 0x7f0d0080
    public static  final int secondary_text_default_material_dark = 0x7f0d0080;

    // aapt resource value: 0x7f0d0081
    public static  final int secondary_text_default_material_light = 0x7f0d0081;

    // aapt resource value: 0x7f0d0082
    public static  final int secondary_text_disabled_material_dark = 0x7f0d0082;

    // aapt resource value: 0x7f0d0083
    public static  final int secondary_text_disabled_material_light = 0x7f0d0083;

    // aapt resource value: 0x7f0d0084
    public static  final int switch_thumb_disabled_material_dark = 0x7f0d0084;

    // aapt resource value: 0x7f0d0085
    public static  final int switch_thumb_disabled_material_light = 0x7f0d0085;

    // aapt resource value: 0x7f0d0086
    public static  final int switch_thumb_normal_material_dark = 0x7f0d0086;

    // aapt resource value: 0x7f0d0087
    public static  final int switch_thumb_normal_material_light = 0x7f0d0087;

    // aapt resource value: 0x7f0d0088
    public static  final int transparent = 0x7f0d0088;

    // aapt resource value: 0x7f0d0089
    public static  final int vpi__background_holo_dark = 0x7f0d0089;

    // aapt resource value: 0x7f0d008a
    public static  final int vpi__background_holo_light = 0x7f0d008a;

    // aapt resource value: 0x7f0d008b
    public static  final int vpi__bright_foreground_disabled_holo_dark = 0x7f0d008b;

    // aapt resource value: 0x7f0d008c
    public static  final int vpi__bright_foreground_disabled_holo_light = 0x7f0d008c;

    // aapt resource value: 0x7f0d008d
    public static  final int vpi__bright_foreground_holo_dark = 0x7f0d008d;

    // aapt resource value: 0x7f0d008e
    public static  final int vpi__bright_foreground_holo_light = 0x7f0d008e;

    // aapt resource value: 0x7f0d008f
    public static  final int vpi__bright_foreground_inverse_holo_dark = 0x7f0d008f;

    // aapt resource value: 0x7f0d0090
    public static  final int vpi__bright_foreground_inverse_holo_light = 0x7f0d0090;

    // aapt resource value: 0x7f0d0091
    public static  final int white = 0x7f0d0091;

    // aapt resource value: 0x7f0d0098
    public static  final int abc_background_cache_hint_selector_material_dark = 0x7f0d0098;

    // aapt resource value: 0x7f0d0099
    public static  final int abc_background_cache_hint_selector_material_light = 0x7f0d0099;

    // aapt resource value: 0x7f0d009a
    public static  final int abc_color_highlight_material = 0x7f0d009a;

    // aapt resource value: 0x7f0d009b
    public static  final int abc_primary_text_disable_only_material_dark = 0x7f0d009b;

    // aapt resource value: 0x7f0d009c
    public static  final int abc_primary_text_disable_only_material_light = 0x7f0d009c;

    // aapt resource value: 0x7f0d009d
    public static  final int abc_primary_text_material_dark = 0x7f0d009d;

    // aapt resource value: 0x7f0d009e
    public static  final int abc_primary_text_material_light = 0x7f0d009e;

    // aapt resource value: 0x7f0d009f
    public static  final int abc_search_url_text = 0x7f0d009f;

    // aapt resource value: 0x7f0d00a0
    public static  final int abc_secondary_text_material_dark = 0x7f0d00a0;

    // aapt resource value: 0x7f0d00a1
    public static  final int abc_secondary_text_material_light = 0x7f0d00a1;

    // aapt resource value: 0x7f0d00a4
    public static  final int switch_thumb_material_dark = 0x7f0d00a4;

    // aapt resource value: 0x7f0d00a5
    public static  final int switch_thumb_material_light = 0x7f0d00a5;

    // aapt resource value: 0x7f0d00a6
    public static  final int vpi__dark_theme = 0x7f0d00a6;

    // aapt resource value: 0x7f0d00a7
    public static  final int vpi__light_theme = 0x7f0d00a7;

}
