/*
 * Maps each dimension resource name to a fixed int id, using 144 public static final int constants
 * and nothing else. Every id has 0x7f0a in its upper 16 bits, so none can equal a color id, since
 * those use 0x7f0d. The low parts cover 0x0000 to 0x008f, with each value used exactly once.
 * Declaration order follows value order only loosely, because several runs sit out of sequence.
 * Code that needs the ids sorted must sort them by value rather than rely on where a field is
 * declared.
 */
package it.jalteno.PillReminderLite;

/**
 * Generated ids of the app's dimension resources.
 */
public final class DimensionResources {
      /**
       * The first eight fields hold 0x0008 to 0x000f, and the eight after them hold the lower
       * values 0x0000 to 0x0007. Sorted by value, abc_alert_dialog_button_bar_height (0x0000)
       * comes first and widget_margin_small1 (0x000f) is sixteenth.
       */
      public static final int abc_action_bar_default_height_material=0x7f0a0008;
      public static final int abc_action_bar_progress_bar_size=0x7f0a0009;
      public static final int abc_text_size_subtitle_material_toolbar=0x7f0a000a;
      public static final int abc_text_size_title_material_toolbar=0x7f0a000b;
      public static final int ad_height=0x7f0a000c;
      public static final int corner_radius=0x7f0a000d;
      public static final int top_header_actionbar=0x7f0a000e;
      public static final int widget_margin_small1=0x7f0a000f;
      public static final int abc_alert_dialog_button_bar_height=0x7f0a0000;
      /**
       * The seven cal_ fields take 0x0001 to 0x0007 in line order, just after 0x0000 on the line
       * above.
       */
      public static final int cal_cell_image_height=0x7f0a0001;
      public static final int cal_cell_image_left_padding=0x7f0a0002;
      public static final int cal_cell_image_top_padding=0x7f0a0003;
      public static final int cal_cell_image_width=0x7f0a0004;
      public static final int cal_cell_txt_size=0x7f0a0005;
      public static final int cal_header_cell_text_top_margin=0x7f0a0006;
      public static final int cal_header_cell_txt_size=0x7f0a0007;
      /**
       * These eight fields take 0x0010 to 0x0017 in line order, continuing from the first two
       * runs. The next value, 0x0018, is not here but on abc_action_bar_content_inset_material
       * further down.
       */
      public static final int abc_config_prefDialogWidth=0x7f0a0010;
      public static final int abc_dialog_fixed_height_major=0x7f0a0011;
      public static final int abc_dialog_fixed_height_minor=0x7f0a0012;
      public static final int abc_dialog_fixed_width_major=0x7f0a0013;
      public static final int abc_dialog_fixed_width_minor=0x7f0a0014;
      public static final int abc_dialog_min_width_major=0x7f0a0015;
      public static final int abc_dialog_min_width_minor=0x7f0a0016;
      public static final int abc_search_view_text_min_width=0x7f0a0017;
      /**
       * Here the values jump to 0x0021 through 0x0025, five ids. This skips 0x0019 to 0x0020,
       * which the following lines fill.
       */
      public static final int design_tab_scrollable_min_width=0x7f0a0021;
      public static final int sb__bg_corner_radius=0x7f0a0022;
      public static final int sb__max_width=0x7f0a0023;
      public static final int sb__min_width=0x7f0a0024;
      public static final int sb__offset=0x7f0a0025;
      /**
       * These eight fields fill 0x0019 to 0x0020 in line order. The other design_snackbar_ fields
       * (elevation, padding_horizontal, padding_vertical, text_size) sit far below at 0x0078 to
       * 0x007b, so names sharing a prefix do not share one contiguous range.
       */
      public static final int abc_action_bar_default_padding_end_material=0x7f0a0019;
      public static final int abc_action_bar_default_padding_start_material=0x7f0a001a;
      public static final int design_snackbar_action_inline_max_width=0x7f0a001b;
      public static final int design_snackbar_background_corner_radius=0x7f0a001c;
      public static final int design_snackbar_extra_spacing_horizontal=0x7f0a001d;
      public static final int design_snackbar_max_width=0x7f0a001e;
      public static final int design_snackbar_min_width=0x7f0a001f;
      public static final int design_snackbar_padding_vertical_2lines=0x7f0a0020;
      public static final int abc_switch_padding=0x7f0a0029;
      /**
       * design_fab_size_mini holds 0x006f, between design_fab_elevation (0x006e) and
       * design_fab_size_normal (0x0070) declared far below. Its neighbours on these lines are
       * 0x0029 and 0x002a.
       */
      public static final int design_fab_size_mini=0x7f0a006f;
      public static final int design_navigation_padding_top_default=0x7f0a002a;
      /**
       * The three widget_margin_ ids are out of line order: big1 is 0x0026, small2 is 0x0028 and
       * calendar is 0x0027. widget_margin_small1 is far above at 0x000f.
       */
      public static final int widget_margin_big1=0x7f0a0026;
      public static final int widget_margin_small2=0x7f0a0028;
      public static final int widget_margin_calendar=0x7f0a0027;
      /**
       * Values here go 0x002d, 0x002b, 0x002c, then drop to 0x0018 for
       * abc_action_bar_content_inset_material. That is the only id between 0x0017 and 0x0019.
       */
      public static final int abc_action_bar_overflow_padding_start_material=0x7f0a002d;
      public static final int abc_action_bar_icon_vertical_padding_material=0x7f0a002b;
      public static final int abc_action_bar_overflow_padding_end_material=0x7f0a002c;
      public static final int abc_action_bar_content_inset_material=0x7f0a0018;
      public static final int abc_action_bar_stacked_max_height=0x7f0a002e;
      public static final int abc_action_bar_stacked_tab_max_width=0x7f0a002f;
      /**
       * The subtitle top margin (0x0031) is declared before the bottom margin (0x0030), so even
       * this adjacent pair is reversed.
       */
      public static final int abc_action_bar_subtitle_top_margin_material=0x7f0a0031;
      public static final int abc_action_bar_subtitle_bottom_margin_material=0x7f0a0030;
      /**
       * From here to the end, each line is one above the line before, from 0x0032 to 0x008f. The
       * one exception is that 0x006f is skipped because design_fab_size_mini holds it. Counting
       * the 93 fields this way, design_fab_size_normal comes out as 0x0070, straight after
       * design_fab_elevation at 0x006e.
       */
      public static final int abc_action_button_min_height_material=0x7f0a0032;
      public static final int abc_action_button_min_width_material=0x7f0a0033;
      public static final int abc_action_button_min_width_overflow_material=0x7f0a0034;
      public static final int abc_button_inset_horizontal_material=0x7f0a0035;
      public static final int abc_button_inset_vertical_material=0x7f0a0036;
      public static final int abc_button_padding_horizontal_material=0x7f0a0037;
      public static final int abc_button_padding_vertical_material=0x7f0a0038;
      public static final int abc_control_corner_material=0x7f0a0039;
      public static final int abc_control_inset_material=0x7f0a003a;
      public static final int abc_control_padding_material=0x7f0a003b;
      public static final int abc_dialog_list_padding_vertical_material=0x7f0a003c;
      public static final int abc_dialog_padding_material=0x7f0a003d;
      public static final int abc_dialog_padding_top_material=0x7f0a003e;
      /**
       * The _dark id is one below the _light id here (0x003f, 0x0040), as in
       * disabled_alpha_material (0x0082, 0x0083) and highlight_alpha_material (0x0085, 0x0086).
       */
      public static final int abc_disabled_alpha_material_dark=0x7f0a003f;
      public static final int abc_disabled_alpha_material_light=0x7f0a0040;
      public static final int abc_dropdownitem_icon_width=0x7f0a0041;
      public static final int abc_dropdownitem_text_padding_left=0x7f0a0042;
      public static final int abc_dropdownitem_text_padding_right=0x7f0a0043;
      public static final int abc_edit_text_inset_bottom_material=0x7f0a0044;
      public static final int abc_edit_text_inset_horizontal_material=0x7f0a0045;
      public static final int abc_edit_text_inset_top_material=0x7f0a0046;
      public static final int abc_floating_window_z=0x7f0a0047;
      public static final int abc_list_item_padding_horizontal_material=0x7f0a0048;
      public static final int abc_panel_menu_list_width=0x7f0a0049;
      public static final int abc_search_view_preferred_width=0x7f0a004a;
      public static final int abc_seekbar_track_background_height_material=0x7f0a004b;
      public static final int abc_seekbar_track_progress_height_material=0x7f0a004c;
      public static final int abc_select_dialog_padding_start_material=0x7f0a004d;
      /**
       * The fifteen abc_text_size_ fields from here hold 0x004e to 0x005c in the text order of
       * their names. For example, display_1 to display_4 are 0x0052 to 0x0055. The two toolbar
       * text sizes are outside this range, at 0x000a and 0x000b.
       */
      public static final int abc_text_size_body_1_material=0x7f0a004e;
      public static final int abc_text_size_body_2_material=0x7f0a004f;
      public static final int abc_text_size_button_material=0x7f0a0050;
      public static final int abc_text_size_caption_material=0x7f0a0051;
      public static final int abc_text_size_display_1_material=0x7f0a0052;
      public static final int abc_text_size_display_2_material=0x7f0a0053;
      public static final int abc_text_size_display_3_material=0x7f0a0054;
      public static final int abc_text_size_display_4_material=0x7f0a0055;
      public static final int abc_text_size_headline_material=0x7f0a0056;
      public static final int abc_text_size_large_material=0x7f0a0057;
      public static final int abc_text_size_medium_material=0x7f0a0058;
      public static final int abc_text_size_menu_material=0x7f0a0059;
      public static final int abc_text_size_small_material=0x7f0a005a;
      public static final int abc_text_size_subhead_material=0x7f0a005b;
      public static final int abc_text_size_title_material=0x7f0a005c;
      public static final int abs__alert_dialog_title_height=0x7f0a005d;
      /**
       * The thirteen default_ fields take 0x005e to 0x006a: circle first (two), then line (three),
       * then title (eight).
       */
      public static final int default_circle_indicator_radius=0x7f0a005e;
      public static final int default_circle_indicator_stroke_width=0x7f0a005f;
      public static final int default_line_indicator_gap_width=0x7f0a0060;
      public static final int default_line_indicator_line_width=0x7f0a0061;
      public static final int default_line_indicator_stroke_width=0x7f0a0062;
      public static final int default_title_indicator_clip_padding=0x7f0a0063;
      public static final int default_title_indicator_footer_indicator_height=0x7f0a0064;
      public static final int default_title_indicator_footer_indicator_underline_padding=0x7f0a0065;
      public static final int default_title_indicator_footer_line_height=0x7f0a0066;
      public static final int default_title_indicator_footer_padding=0x7f0a0067;
      public static final int default_title_indicator_text_size=0x7f0a0068;
      public static final int default_title_indicator_title_padding=0x7f0a0069;
      public static final int default_title_indicator_top_padding=0x7f0a006a;
      /**
       * The nineteen design_ fields down to design_tab_text_size_2line cover 0x006b to 0x007e,
       * less 0x006f.
       */
      public static final int design_appbar_elevation=0x7f0a006b;
      public static final int design_fab_border_width=0x7f0a006c;
      public static final int design_fab_content_size=0x7f0a006d;
      public static final int design_fab_elevation=0x7f0a006e;
      public static final int design_fab_size_normal=0x7f0a0070;
      public static final int design_fab_translation_z_pressed=0x7f0a0071;
      public static final int design_navigation_elevation=0x7f0a0072;
      public static final int design_navigation_icon_padding=0x7f0a0073;
      public static final int design_navigation_icon_size=0x7f0a0074;
      public static final int design_navigation_max_width=0x7f0a0075;
      public static final int design_navigation_padding_bottom=0x7f0a0076;
      public static final int design_navigation_separator_vertical_padding=0x7f0a0077;
      public static final int design_snackbar_elevation=0x7f0a0078;
      public static final int design_snackbar_padding_horizontal=0x7f0a0079;
      public static final int design_snackbar_padding_vertical=0x7f0a007a;
      public static final int design_snackbar_text_size=0x7f0a007b;
      public static final int design_tab_max_width=0x7f0a007c;
      public static final int design_tab_text_size=0x7f0a007d;
      public static final int design_tab_text_size_2line=0x7f0a007e;
      /**
       * dialog_tab_space_plus_one is 0x0081, one above dialog_tab_space, only because it follows
       * it in this run. Adding one to an id gives the next field's id, not a larger size.
       */
      public static final int dialog_corner_radius=0x7f0a007f;
      public static final int dialog_tab_space=0x7f0a0080;
      public static final int dialog_tab_space_plus_one=0x7f0a0081;
      public static final int disabled_alpha_material_dark=0x7f0a0082;
      public static final int disabled_alpha_material_light=0x7f0a0083;
      public static final int highlight_alpha_material_colored=0x7f0a0084;
      public static final int highlight_alpha_material_dark=0x7f0a0085;
      public static final int highlight_alpha_material_light=0x7f0a0086;
      public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f0a0087;
      /**
       * The notification_ fields hold 0x0088 to 0x008a, with width one above height because of
       * name order.
       */
      public static final int notification_large_icon_height=0x7f0a0088;
      public static final int notification_large_icon_width=0x7f0a0089;
      public static final int notification_subtext_size=0x7f0a008a;
      /**
       * The five sb__text_ fields end the class at 0x008b to 0x008f, and 0x008f is the highest
       * dimension id. The other sb__ dimensions sit far above at 0x0022 to 0x0025.
       */
      public static final int sb__text_padding_bottom=0x7f0a008b;
      public static final int sb__text_padding_left=0x7f0a008c;
      public static final int sb__text_padding_right=0x7f0a008d;
      public static final int sb__text_padding_top=0x7f0a008e;
      public static final int sb__text_size=0x7f0a008f;
}
