/*
 * Maps each color resource name to a fixed int id, using 168 public static final int constants
 * with no methods and no instance state. Every id has 0x7f0d in its upper 16 bits. The low parts
 * run from 0x0000 to 0x00a7 with no gap and no repeat, so two different names here never give the
 * same id. Each field is a compile-time constant, so it can serve as a switch case label. Code
 * that reads a field takes its value when that code is compiled, so a changed value reaches only
 * callers that are compiled again.
 */
package it.jalteno.PillReminderLite;

/**
 * Generated ids of the app's color resources.
 */
public final class ColorResources {
      /**
       * The first block, down to widget_desc_text_light, rises by exactly one per line starting at
       * 0x7f0d0000. Its 152 fields end at 0x7f0d0097, so a field's low part is its position in the
       * block minus one. For example, the fourth field, abc_search_url_text_selected, holds
       * 0x0003.
       */
      public static final int abc_input_method_navigation_guard=0x7f0d0000;
      public static final int abc_search_url_text_normal=0x7f0d0001;
      public static final int abc_search_url_text_pressed=0x7f0d0002;
      public static final int abc_search_url_text_selected=0x7f0d0003;
      /**
       * Names ending in _dark and _light come in pairs whose values are adjacent, with the _dark
       * id one below the _light id: accent_material_dark is 0x7f0d0004 and accent_material_light
       * is 0x7f0d0005. The same holds for each such pair in this class, including pairs in the
       * last block where the light field is declared first.
       */
      public static final int accent_material_dark=0x7f0d0004;
      public static final int accent_material_light=0x7f0d0005;
      /**
       * ad_background_color and background sit between two pairs and take 0x0006 and 0x0007. This
       * is why the next pair, background_floating_material_dark and light, starts at 0x0008.
       */
      public static final int ad_background_color=0x7f0d0006;
      public static final int background=0x7f0d0007;
      public static final int background_floating_material_dark=0x7f0d0008;
      public static final int background_floating_material_light=0x7f0d0009;
      public static final int background_material_dark=0x7f0d000a;
      public static final int background_material_light=0x7f0d000b;
      public static final int background_tab_pressed=0x7f0d000c;
      /**
       * black is 0x7f0d000d and white is 0x7f0d0091 only because of where the names fall in the
       * list. The int is an id, not the color, so its bits carry no channel or brightness data.
       */
      public static final int black=0x7f0d000d;
      public static final int bright_foreground_disabled_material_dark=0x7f0d000e;
      public static final int bright_foreground_disabled_material_light=0x7f0d000f;
      public static final int bright_foreground_inverse_material_dark=0x7f0d0010;
      public static final int bright_foreground_inverse_material_light=0x7f0d0011;
      public static final int bright_foreground_material_dark=0x7f0d0012;
      public static final int bright_foreground_material_light=0x7f0d0013;
      public static final int button_material_dark=0x7f0d0014;
      public static final int button_material_light=0x7f0d0015;
      /**
       * The cal_ fields take twelve consecutive ids, from 0x0016 through 0x0021. They keep their
       * name order, so cal_header_ fields (0x001d to 0x001f) sit between cal_grid_color_ and
       * cal_sel_cell_.
       */
      public static final int cal_cell_backround_ecolor=0x7f0d0016;
      public static final int cal_cell_backround_scolor=0x7f0d0017;
      public static final int cal_cell_txt_current_day=0x7f0d0018;
      public static final int cal_cell_txt_current_month=0x7f0d0019;
      public static final int cal_cell_txt_not_current_month=0x7f0d001a;
      public static final int cal_grid_color_dark=0x7f0d001b;
      public static final int cal_grid_color_light=0x7f0d001c;
      public static final int cal_header_cell_backround_ecolor=0x7f0d001d;
      public static final int cal_header_cell_backround_scolor=0x7f0d001e;
      public static final int cal_header_txt_title=0x7f0d001f;
      public static final int cal_sel_cell_backround_ecolor=0x7f0d0020;
      public static final int cal_sel_cell_backround_scolor=0x7f0d0021;
      /**
       * The color_ fields run from 0x0022 to 0x002f. color_primary_dark_pink (0x002d) and
       * color_primary_pink (0x002e) do not form a _dark/_light pair, because dark sits inside the
       * name and neither name ends in _light.
       */
      public static final int color_accent_disabled_pink=0x7f0d0022;
      public static final int color_accent_pink=0x7f0d0023;
      public static final int color_accent_selection_pink=0x7f0d0024;
      public static final int color_disabled_dark=0x7f0d0025;
      public static final int color_disabled_light=0x7f0d0026;
      public static final int color_divider_dark=0x7f0d0027;
      public static final int color_divider_light=0x7f0d0028;
      public static final int color_hint_text_dark=0x7f0d0029;
      public static final int color_hint_text_light=0x7f0d002a;
      public static final int color_icon_dark=0x7f0d002b;
      public static final int color_icon_light=0x7f0d002c;
      public static final int color_primary_dark_pink=0x7f0d002d;
      public static final int color_primary_pink=0x7f0d002e;
      public static final int color_primary_text_color=0x7f0d002f;
      public static final int common_action_bar_splitter=0x7f0d0030;
      /**
       * The nine fields from here run from 0x0031 to 0x0039: four dark text ids, then
       * default_background at 0x0035, then four light text ids. The two names ending in text_dark
       * and text_light are declared near the end of the class, at 0x00a2 and 0x00a3.
       */
      public static final int common_signin_btn_dark_text_default=0x7f0d0031;
      public static final int common_signin_btn_dark_text_disabled=0x7f0d0032;
      public static final int common_signin_btn_dark_text_focused=0x7f0d0033;
      public static final int common_signin_btn_dark_text_pressed=0x7f0d0034;
      public static final int common_signin_btn_default_background=0x7f0d0035;
      public static final int common_signin_btn_light_text_default=0x7f0d0036;
      public static final int common_signin_btn_light_text_disabled=0x7f0d0037;
      public static final int common_signin_btn_light_text_focused=0x7f0d0038;
      public static final int common_signin_btn_light_text_pressed=0x7f0d0039;
      /**
       * The default_ fields hold nine ids, from 0x003a to 0x0042. They split into circle (three),
       * line (two), title (three) and underline (one), in that value order.
       */
      public static final int default_circle_indicator_fill_color=0x7f0d003a;
      public static final int default_circle_indicator_page_color=0x7f0d003b;
      public static final int default_circle_indicator_stroke_color=0x7f0d003c;
      public static final int default_line_indicator_selected_color=0x7f0d003d;
      public static final int default_line_indicator_unselected_color=0x7f0d003e;
      public static final int default_title_indicator_footer_color=0x7f0d003f;
      public static final int default_title_indicator_selected_color=0x7f0d0040;
      public static final int default_title_indicator_text_color=0x7f0d0041;
      public static final int default_underline_indicator_selected_color=0x7f0d0042;
      /**
       * The design_ fields take 0x0043 through 0x004b, nine ids in line order. The fab shadow
       * names come first, in end, mid, start order, as their names sort.
       */
      public static final int design_fab_shadow_end_color=0x7f0d0043;
      public static final int design_fab_shadow_mid_color=0x7f0d0044;
      public static final int design_fab_shadow_start_color=0x7f0d0045;
      public static final int design_fab_stroke_end_inner_color=0x7f0d0046;
      public static final int design_fab_stroke_end_outer_color=0x7f0d0047;
      public static final int design_fab_stroke_top_inner_color=0x7f0d0048;
      public static final int design_fab_stroke_top_outer_color=0x7f0d0049;
      public static final int design_snackbar_background_color=0x7f0d004a;
      public static final int design_textinput_error_color=0x7f0d004b;
      /**
       * The dialog fields hold eight ids, from 0x004c to 0x0053, as four _dark/_light pairs, for
       * example dialog_h_f_border_dark 0x0050 and dialog_h_f_border_light 0x0051.
       */
      public static final int dialog_background_dark=0x7f0d004c;
      public static final int dialog_background_light=0x7f0d004d;
      public static final int dialog_h_f_background_dark=0x7f0d004e;
      public static final int dialog_h_f_background_light=0x7f0d004f;
      public static final int dialog_h_f_border_dark=0x7f0d0050;
      public static final int dialog_h_f_border_light=0x7f0d0051;
      public static final int dialog_text_color_dark=0x7f0d0052;
      public static final int dialog_text_color_light=0x7f0d0053;
      public static final int dim_foreground_disabled_material_dark=0x7f0d0054;
      public static final int dim_foreground_disabled_material_light=0x7f0d0055;
      public static final int dim_foreground_material_dark=0x7f0d0056;
      public static final int dim_foreground_material_light=0x7f0d0057;
      public static final int foreground_material_dark=0x7f0d0058;
      public static final int foreground_material_light=0x7f0d0059;
      public static final int highlighted_text_material_dark=0x7f0d005a;
      public static final int highlighted_text_material_light=0x7f0d005b;
      public static final int hint_foreground_material_dark=0x7f0d005c;
      public static final int hint_foreground_material_light=0x7f0d005d;
      public static final int indicator_background_color_dark=0x7f0d005e;
      public static final int indicator_background_color_light=0x7f0d005f;
      public static final int indicator_selected_text_color_dark=0x7f0d0060;
      public static final int indicator_selected_text_color_light=0x7f0d0061;
      public static final int indicator_text_color_dark=0x7f0d0062;
      public static final int indicator_text_color_light=0x7f0d0063;
      /**
       * The material_ palette takes 0x0064 to 0x006f and follows the text order of the names, not
       * the numeric suffix. So material_grey_50 is 0x006b, one above material_grey_300 at 0x006a,
       * because "50" sorts after "300" as text.
       */
      public static final int material_blue_grey_800=0x7f0d0064;
      public static final int material_blue_grey_900=0x7f0d0065;
      public static final int material_blue_grey_950=0x7f0d0066;
      public static final int material_deep_teal_200=0x7f0d0067;
      public static final int material_deep_teal_500=0x7f0d0068;
      public static final int material_grey_100=0x7f0d0069;
      public static final int material_grey_300=0x7f0d006a;
      public static final int material_grey_50=0x7f0d006b;
      public static final int material_grey_600=0x7f0d006c;
      public static final int material_grey_800=0x7f0d006d;
      public static final int material_grey_850=0x7f0d006e;
      public static final int material_grey_900=0x7f0d006f;
      /**
       * nd_menu_background takes 0x0070 and 0x0071. The primary_ fields that follow fill 0x0072 to
       * 0x0079 as four more adjacent _dark/_light pairs.
       */
      public static final int nd_menu_background_dark=0x7f0d0070;
      public static final int nd_menu_background_light=0x7f0d0071;
      public static final int primary_dark_material_dark=0x7f0d0072;
      public static final int primary_dark_material_light=0x7f0d0073;
      public static final int primary_material_dark=0x7f0d0074;
      public static final int primary_material_light=0x7f0d0075;
      public static final int primary_text_default_material_dark=0x7f0d0076;
      public static final int primary_text_default_material_light=0x7f0d0077;
      public static final int primary_text_disabled_material_dark=0x7f0d0078;
      public static final int primary_text_disabled_material_light=0x7f0d0079;
      public static final int ripple_material_dark=0x7f0d007a;
      public static final int ripple_material_light=0x7f0d007b;
      /**
       * The four sb__ fields hold 0x007c to 0x007f and have no _dark or _light variants.
       */
      public static final int sb__action_bg_color=0x7f0d007c;
      public static final int sb__action_text_color=0x7f0d007d;
      public static final int sb__background=0x7f0d007e;
      public static final int sb__text_color=0x7f0d007f;
      public static final int secondary_text_default_material_dark=0x7f0d0080;
      public static final int secondary_text_default_material_light=0x7f0d0081;
      public static final int secondary_text_disabled_material_dark=0x7f0d0082;
      public static final int secondary_text_disabled_material_light=0x7f0d0083;
      public static final int switch_thumb_disabled_material_dark=0x7f0d0084;
      public static final int switch_thumb_disabled_material_light=0x7f0d0085;
      public static final int switch_thumb_normal_material_dark=0x7f0d0086;
      public static final int switch_thumb_normal_material_light=0x7f0d0087;
      /**
       * transparent is 0x0088. The eight vpi__ fields after it run from 0x0089 to 0x0090, and each
       * holo_dark id is one below its holo_light partner.
       */
      public static final int transparent=0x7f0d0088;
      public static final int vpi__background_holo_dark=0x7f0d0089;
      public static final int vpi__background_holo_light=0x7f0d008a;
      public static final int vpi__bright_foreground_disabled_holo_dark=0x7f0d008b;
      public static final int vpi__bright_foreground_disabled_holo_light=0x7f0d008c;
      public static final int vpi__bright_foreground_holo_dark=0x7f0d008d;
      public static final int vpi__bright_foreground_holo_light=0x7f0d008e;
      public static final int vpi__bright_foreground_inverse_holo_dark=0x7f0d008f;
      public static final int vpi__bright_foreground_inverse_holo_light=0x7f0d0090;
      /**
       * white at 0x0091 and the six widget_desc_ fields (0x0092 to 0x0097) close the block that
       * rises one per line.
       */
      public static final int white=0x7f0d0091;
      public static final int widget_desc_background_border_dark=0x7f0d0092;
      public static final int widget_desc_background_border_light=0x7f0d0093;
      public static final int widget_desc_background_dark=0x7f0d0094;
      public static final int widget_desc_background_light=0x7f0d0095;
      public static final int widget_desc_text_dark=0x7f0d0096;
      public static final int widget_desc_text_light=0x7f0d0097;
      /**
       * The last sixteen fields fill 0x0098 to 0x00a7, but not in declaration order: this line
       * holds 0x009a, while the next two hold 0x0099 and 0x0098. Code that needs these ids in
       * numeric order must sort them by value. Sorted that way,
       * abc_background_cache_hint_selector_material_dark (0x0098) comes first and vpi__light_theme
       * (0x00a7) comes last.
       */
      public static final int abc_color_highlight_material=0x7f0d009a;
      public static final int abc_background_cache_hint_selector_material_light=0x7f0d0099;
      public static final int abc_background_cache_hint_selector_material_dark=0x7f0d0098;
      /**
       * The five abc_ text fields from here fall by one per line: 0x009f, 0x009e, 0x009d, 0x009c,
       * 0x009b.
       */
      public static final int abc_search_url_text=0x7f0d009f;
      public static final int abc_primary_text_material_light=0x7f0d009e;
      public static final int abc_primary_text_material_dark=0x7f0d009d;
      public static final int abc_primary_text_disable_only_material_light=0x7f0d009c;
      public static final int abc_primary_text_disable_only_material_dark=0x7f0d009b;
      /**
       * switch_thumb_material_light (0x00a5) and switch_thumb_material_dark (0x00a4) are declared
       * five lines apart, yet their values are still one apart.
       */
      public static final int switch_thumb_material_light=0x7f0d00a5;
      public static final int common_signin_btn_text_light=0x7f0d00a3;
      /**
       * This is the only pair in the last block declared dark first. Its light id, 0x00a7, is the
       * highest value in the class.
       */
      public static final int vpi__dark_theme=0x7f0d00a6;
      public static final int vpi__light_theme=0x7f0d00a7;
      public static final int common_signin_btn_text_dark=0x7f0d00a2;
      public static final int switch_thumb_material_dark=0x7f0d00a4;
      public static final int abc_secondary_text_material_light=0x7f0d00a1;
      /**
       * This field is declared last, but at 0x00a0 it is not the largest value. Position here
       * gives no bound on the ids.
       */
      public static final int abc_secondary_text_material_dark=0x7f0d00a0;
}
