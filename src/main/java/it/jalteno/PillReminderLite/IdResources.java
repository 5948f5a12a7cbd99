/*
 * Gives 318 names to fixed int values, each a public static final field of one final class that
 * has no methods and no instance state. Callers read them as IdResources.name. Because every
 * initializer is a literal, each field is a compile-time constant that javac copies into the class
 * that uses it, so a changed value only reaches code that is recompiled. Line order does not
 * follow value order, and the values run from 2131623936 to 2131624253. Nothing here reads or
 * writes state at run time, so no call order matters.
 */
package it.jalteno.PillReminderLite;

/**
 * Being final, the class cannot be extended. With no declared constructor, Java supplies a public
 * no-argument one, but an instance would carry no fields of its own, so every use goes through the
 * class name.
 */
public final class IdResources {
  /**
   * Every value is a positive literal below Integer.MAX_VALUE (2147483647), so it fits an int as
   * written. As constant expressions these fields can also serve as case labels in a switch, where
   * two labels with equal values fail to compile.
   */
  public static final int action0 = 2131624131;
  public static final int actionBar = 2131624047;
  /**
   * The same name exists in LayoutResources with another value: IdResources.action_bar is
   * 2131624032 while LayoutResources.action_bar is 2130903065, so a reference must keep its class
   * qualifier. Single static imports of both names fail to compile, and on-demand static imports
   * of both classes make a bare action_bar ambiguous where it is used.
   */
  public static final int action_bar = 2131624032;
  /**
   * Holds the smallest value in the class, 2131623936. Further down, menu_close holds the largest,
   * 2131624253, a difference of 317 across the 318 fields.
   */
  public static final int action_bar_activity_content = 2131623936;
  public static final int action_bar_container = 2131624031;
  public static final int action_bar_root = 2131624027;
  public static final int action_bar_spinner = 2131623937;
  public static final int action_bar_subtitle = 2131624001;
  public static final int action_bar_title = 2131624000;
  public static final int action_context_bar = 2131624033;
  public static final int action_divider = 2131624138;
  public static final int action_menu_divider = 2131623938;
  public static final int action_menu_presenter = 2131623939;
  public static final int action_mode_bar = 2131624029;
  public static final int action_mode_bar_stub = 2131624028;
  public static final int action_mode_close_button = 2131624002;
  public static final int activity_chooser_view_content = 2131624003;
  /**
   * Line order and value order disagree even for neighbours: adLayout is 2131624126 and adView,
   * one line below, is 2131624125, so a value cannot be inferred from a field's position.
   */
  public static final int adLayout = 2131624126;
  public static final int adView = 2131624125;
  public static final int adjust_height = 2131623986;
  public static final int adjust_width = 2131623987;
  public static final int alertTitle = 2131624015;
  public static final int always = 2131623988;
  /**
   * These two sit together in both orders, at 2131624148 and 2131624149.
   */
  public static final int b_pillreminder_widget = 2131624148;
  public static final int b_pillreminder_widget_txt = 2131624149;
  public static final int beginning = 2131623984;
  public static final int bold = 2131623993;
  public static final int bottom = 2131623964;
  public static final int buttonPanel = 2131624010;
  public static final int cancel_action = 2131624132;
  public static final int cbAccept = 2131624195;
  public static final int cbCustomPillPlacebo = 2131624209;
  public static final int cbEnableNotification = 2131624226;
  public static final int cb_note_reminder = 2131624165;
  public static final int center = 2131623965;
  public static final int center_horizontal = 2131623966;
  public static final int center_vertical = 2131623967;
  public static final int checkbox = 2131624024;
  public static final int chronometer = 2131624141;
  public static final int clip_horizontal = 2131623979;
  public static final int clip_vertical = 2131623980;
  public static final int collapseActionView = 2131623989;
  public static final int color_picker_view = 2131624122;
  public static final int content = 2131624096;
  public static final int contentPanel = 2131624016;
  public static final int content_frame = 2131624162;
  public static final int content_wrapper = 2131624190;
  public static final int custom = 2131624022;
  public static final int customPanel = 2131624021;
  public static final int custom_item = 2131624134;
  public static final int custom_value = 2131624135;
  public static final int decor_content_parent = 2131624030;
  public static final int default_activity_button = 2131624006;
  /**
   * Also named in LayoutResources, where design_menu_item_action_area is 2130903073; here it is
   * 2131624093, and the _stub field on the next line is one lower, at 2131624092.
   */
  public static final int design_menu_item_action_area = 2131624093;
  public static final int design_menu_item_action_area_stub = 2131624092;
  public static final int design_menu_item_text = 2131624091;
  public static final int design_navigation_view = 2131624090;
  public static final int dialog_content = 2131624095;
  public static final int dialog_footer = 2131624097;
  public static final int dialog_root = 2131624094;
  public static final int disableHome = 2131623950;
  public static final int divider = 2131624130;
  public static final int dpStartDate = 2131624223;
  public static final int drawer_layout = 2131624161;
  /**
   * The drawer_section fields take the consecutive values 2131624242 to 2131624249, but in a
   * different order from their lines. drawer_section1 ends in 242, drawer_section1_take_now in 243
   * and drawer_section1_delay in 244; then drawer_section2 ends in 245, with overview at 246,
   * calendar at 247, log at 248 and settings at 249.
   */
  public static final int drawer_section1 = 2131624242;
  public static final int drawer_section1_delay = 2131624244;
  public static final int drawer_section1_take_now = 2131624243;
  public static final int drawer_section2 = 2131624245;
  public static final int drawer_section2_calendar = 2131624247;
  public static final int drawer_section2_log = 2131624248;
  public static final int drawer_section2_overview = 2131624246;
  public static final int drawer_section2_settings = 2131624249;
  public static final int edit_query = 2131624034;
  public static final int end = 2131623968;
  public static final int end_padder = 2131624146;
  public static final int enterAlways = 2131623957;
  public static final int enterAlwaysCollapsed = 2131623958;
  /**
   * etActiveDays (2131624206) and etPauseDays (2131624208) interleave with tvActiveDays
   * (2131624205) and tvPauseDays (2131624207), which appear far below by name. cbCustomPillPlacebo
   * follows at 2131624209.
   */
  public static final int etActiveDays = 2131624206;
  public static final int etCustomMinutes = 2131624108;
  public static final int etNoteText = 2131624164;
  public static final int etPauseDays = 2131624208;
  /**
   * The patch fields pair up by value, each tv_ field one below its et_ partner: durationdays at
   * 2131624216 and 2131624217, repetitions at 2131624218 and 2131624219, and pausedays at
   * 2131624220 and 2131624221. The ring fields repeat the same pattern from 2131624210 to
   * 2131624215.
   */
  public static final int et_patch_durationdays = 2131624217;
  public static final int et_patch_pausedays = 2131624221;
  public static final int et_patch_repetitions = 2131624219;
  public static final int et_ring_durationdays = 2131624211;
  public static final int et_ring_pausedays = 2131624215;
  public static final int et_ring_repetitions = 2131624213;
  public static final int exitUntilCollapsed = 2131623959;
  public static final int expand_activities_button = 2131624004;
  public static final int expanded_menu = 2131624023;
  public static final int fill = 2131623981;
  public static final int fill_horizontal = 2131623982;
  public static final int fill_vertical = 2131623969;
  public static final int fixed = 2131623995;
  public static final int fl_Contraception = 2131624174;
  public static final int fragment = 2131624193;
  public static final int home = 2131623940;
  public static final int homeAsUp = 2131623951;
  public static final int icon = 2131624008;
  public static final int ifRoom = 2131623990;
  public static final int image = 2131624005;
  public static final int indicator = 2131624073;
  public static final int info = 2131624145;
  public static final int italic = 2131623994;
  public static final int item_image = 2131624129;
  public static final int item_text = 2131624128;
  public static final int item_touch_helper_previous_elevation = 2131623941;
  public static final int iv_Contraception = 2131624175;
  public static final int iv_ContraceptionTaken = 2131624176;
  public static final int iv_Delay = 2131624185;
  public static final int iv_flag_new_cycle = 2131624052;
  public static final int iv_flag_not_taken = 2131624050;
  public static final int iv_flag_note = 2131624053;
  public static final int iv_flag_planned_delay = 2131624051;
  public static final int iv_flag_taken = 2131624049;
  public static final int left = 2131623970;
  public static final int line1 = 2131624139;
  public static final int line3 = 2131624143;
  public static final int list = 2131624133;
  public static final int listMode = 2131623947;
  public static final int list_item = 2131624007;
  public static final int ll_ContraceptionCycleEnd = 2131624060;
  public static final int ll_ContraceptionCycleStart = 2131624056;
  public static final int ll_ContraceptionDay = 2131624180;
  public static final int ll_ContraceptionOverview = 2131624173;
  public static final int ll_ContraceptionPauseStart = 2131624058;
  public static final int ll_ContraceptionType = 2131624178;
  public static final int ll_ContraceptionTypeaDay = 2131624177;
  public static final int ll_calendar_day_notes = 2131624169;
  public static final int ll_calendar_day_overview = 2131624048;
  public static final int ll_item_parent = 2131624127;
  public static final int ll_log = 2131624150;
  /**
   * The ll_log_dialog and tv_log_dialog fields alternate in value from 2131624062 to 2131624072.
   * tv_log_dialog_notification_planned, at 2131624066, has no ll_ partner.
   */
  public static final int ll_log_dialog_delayed_time = 2131624064;
  public static final int ll_log_dialog_hint = 2131624071;
  public static final int ll_log_dialog_notification_accepted = 2131624067;
  public static final int ll_log_dialog_notification_offset = 2131624069;
  public static final int ll_log_dialog_original_notification = 2131624062;
  public static final int ll_log_footer = 2131624155;
  public static final int ll_log_header = 2131624151;
  public static final int ll_overview_footer = 2131624183;
  public static final int ll_overview_root = 2131624171;
  public static final int log_column_date = 2131624152;
  public static final int log_column_offset = 2131624153;
  public static final int log_cont_delayed = 2131624113;
  public static final int log_cont_restarted = 2131624112;
  public static final int log_cont_taken = 2131624158;
  public static final int log_date = 2131624111;
  public static final int log_footer_avg = 2131624157;
  public static final int log_footer_avg_desc = 2131624156;
  public static final int log_nodata = 2131624154;
  public static final int log_note = 2131624159;
  public static final int log_offset = 2131624160;
  public static final int media_actions = 2131624137;
  /**
   * The menu_ fields span 2131624229 to 2131624253 but not as one run. The drawer_section values
   * 2131624242 to 2131624249 fall inside it, between menu_legend at 2131624241 and menu_note_save
   * at 2131624250.
   */
  public static final int menu_close = 2131624253;
  public static final int menu_edit_taken_time = 2131624235;
  public static final int menu_legend = 2131624241;
  public static final int menu_new_cycle = 2131624232;
  public static final int menu_new_note = 2131624239;
  public static final int menu_new_note_delete = 2131624238;
  public static final int menu_new_note_edit = 2131624237;
  public static final int menu_not_taken = 2131624236;
  public static final int menu_note_delete = 2131624251;
  public static final int menu_note_save = 2131624250;
  public static final int menu_plan_delay = 2131624234;
  public static final int menu_remove_new_cycle = 2131624233;
  public static final int menu_remove_skip_pause = 2131624231;
  public static final int menu_show_calendar_day = 2131624252;
  public static final int menu_skip_pause = 2131624230;
  public static final int menu_taken = 2131624229;
  public static final int menu_today = 2131624240;
  public static final int message = 2131624114;
  public static final int message_timestamp = 2131624115;
  public static final int middle = 2131623985;
  public static final int mini = 2131623983;
  public static final int multiply = 2131623974;
  public static final int navigation_header_container = 2131624089;
  public static final int navigation_view = 2131624163;
  public static final int negativeButton = 2131624099;
  public static final int never = 2131623991;
  public static final int new_color_panel = 2131624124;
  public static final int none = 2131623952;
  public static final int normal = 2131623948;
  public static final int note_nodata = 2131624170;
  public static final int note_text = 2131624168;
  public static final int note_time = 2131624167;
  public static final int number_picker = 2131624147;
  public static final int old_color_panel = 2131624123;
  public static final int pager = 2131624074;
  public static final int parallax = 2131623962;
  public static final int parentPanel = 2131624012;
  public static final int pb_next_notification = 2131624188;
  public static final int pin = 2131623963;
  public static final int positiveButton = 2131624098;
  public static final int progress_circular = 2131623942;
  public static final int progress_horizontal = 2131623943;
  public static final int r_patch_type = 2131624199;
  public static final int r_pill_type = 2131624198;
  public static final int r_ring_type = 2131624200;
  public static final int radio = 2131624026;
  public static final int radiobuttons = 2131624121;
  public static final int rg_contraception_types = 2131624197;
  public static final int right = 2131623971;
  public static final int rl_next_notification = 2131624187;
  public static final int sb__action = 2131624192;
  public static final int sb__text = 2131624191;
  public static final int screen = 2131623975;
  public static final int scroll = 2131623960;
  public static final int scrollIndicatorDown = 2131624020;
  public static final int scrollIndicatorUp = 2131624017;
  public static final int scrollView = 2131624018;
  public static final int scrollable = 2131623996;
  public static final int search_badge = 2131624036;
  public static final int search_bar = 2131624035;
  public static final int search_button = 2131624037;
  public static final int search_close_btn = 2131624042;
  public static final int search_edit_frame = 2131624038;
  public static final int search_go_btn = 2131624044;
  public static final int search_mag_icon = 2131624039;
  public static final int search_plate = 2131624040;
  public static final int search_src_text = 2131624041;
  public static final int search_voice_btn = 2131624045;
  public static final int select_dialog_listview = 2131624046;
  public static final int shortcut = 2131624025;
  public static final int showCustom = 2131623953;
  public static final int showHome = 2131623954;
  public static final int showTitle = 2131623955;
  public static final int snackbar_action = 2131624088;
  public static final int snackbar_text = 2131624087;
  public static final int snap = 2131623961;
  public static final int spContraceptionTypePatch = 2131624203;
  public static final int spContraceptionTypePill = 2131624202;
  public static final int spContraceptionTypeRing = 2131624204;
  public static final int spMinutes = 2131624106;
  public static final int spacer = 2131624011;
  public static final int split_action_bar = 2131623944;
  public static final int src_atop = 2131623976;
  public static final int src_in = 2131623977;
  public static final int src_over = 2131623978;
  public static final int start = 2131623972;
  public static final int status_bar_latest_event_content = 2131624136;
  public static final int submit_area = 2131624043;
  public static final int tabMode = 2131623949;
  public static final int tab_title = 2131624227;
  public static final int text = 2131624144;
  public static final int text2 = 2131624142;
  public static final int textSpacerNoButtons = 2131624019;
  public static final int time = 2131624140;
  public static final int title = 2131624009;
  public static final int title_template = 2131624014;
  /**
   * toolbar is 2131624228 here and 2130903133 in LayoutResources, another pair where only the
   * class qualifier tells the two apart. It sits one below menu_taken at 2131624229.
   */
  public static final int toolbar = 2131624228;
  public static final int top = 2131623973;
  public static final int topPanel = 2131624013;
  public static final int tpRemindTime = 2131624225;
  public static final int tp_cont_taken_date = 2131624103;
  public static final int tp_cont_taken_time = 2131624104;
  public static final int tp_note_reminder_time = 2131624166;
  public static final int tp_planned_delay_new_time = 2131624119;
  public static final int triangle = 2131623998;
  public static final int tvActiveDays = 2131624205;
  public static final int tvPauseDays = 2131624207;
  public static final int tv_ContraceptionCycleEnd = 2131624061;
  public static final int tv_ContraceptionCycleStart = 2131624057;
  public static final int tv_ContraceptionDay = 2131624181;
  public static final int tv_ContraceptionNothingToday = 2131624182;
  public static final int tv_ContraceptionPauseStart = 2131624059;
  public static final int tv_ContraceptionType = 2131624179;
  public static final int tv_NextNotificationDate = 2131624186;
  public static final int tv_NextNotificationTime = 2131624189;
  public static final int tv_Title = 2131624172;
  public static final int tv_about_copyright = 2131624101;
  public static final int tv_about_version = 2131624100;
  public static final int tv_cont_taken_desc = 2131624102;
  public static final int tv_cont_title = 2131624075;
  public static final int tv_contraception_change = 2131624077;
  public static final int tv_contraception_end = 2131624078;
  public static final int tv_contraception_get = 2131624076;
  public static final int tv_contraception_new_cycle = 2131624084;
  public static final int tv_contraception_not_taken = 2131624082;
  public static final int tv_contraception_pause = 2131624080;
  public static final int tv_contraception_placebo = 2131624079;
  public static final int tv_contraception_planned_delay = 2131624083;
  public static final int tv_contraception_taken = 2131624081;
  public static final int tv_delay_dialog_custom_minutes = 2131624107;
  public static final int tv_delay_dialog_minutes = 2131624105;
  public static final int tv_list_desc = 2131624110;
  public static final int tv_log_contraception_day = 2131624055;
  public static final int tv_log_contraception_type = 2131624054;
  public static final int tv_log_dialog_delayed_time = 2131624065;
  public static final int tv_log_dialog_hint_message = 2131624072;
  public static final int tv_log_dialog_notification_accepted = 2131624068;
  public static final int tv_log_dialog_notification_offset = 2131624070;
  public static final int tv_log_dialog_notification_planned = 2131624066;
  public static final int tv_log_dialog_original_notification = 2131624063;
  public static final int tv_note = 2131624085;
  public static final int tv_note_reminder = 2131624086;
  public static final int tv_overview_notify_desc = 2131624184;
  public static final int tv_patch_durationdays = 2131624216;
  public static final int tv_patch_pausedays = 2131624220;
  public static final int tv_patch_repetitions = 2131624218;
  public static final int tv_planned_delay_desc = 2131624116;
  public static final int tv_planned_delay_original_time = 2131624117;
  public static final int tv_planned_delay_picker_desc = 2131624118;
  public static final int tv_ring_durationdays = 2131624210;
  public static final int tv_ring_pausedays = 2131624214;
  public static final int tv_ring_repetitions = 2131624212;
  public static final int tv_selection_desc = 2131624120;
  /**
   * The tv_setup_stepN_desc values rise with N: 2131624196, 2131624201, 2131624222 and 2131624224.
   * Other fields fill the gaps between them, such as rg_contraception_types at 2131624197 and
   * dpStartDate at 2131624223.
   */
  public static final int tv_setup_step1_desc = 2131624196;
  public static final int tv_setup_step2_desc = 2131624201;
  public static final int tv_setup_step3_desc = 2131624222;
  public static final int tv_setup_step4_desc = 2131624224;
  public static final int underline = 2131623999;
  public static final int up = 2131623945;
  public static final int useLogo = 2131623956;
  public static final int view_offset_helper = 2131623946;
  public static final int withText = 2131623992;
  public static final int wrap_content = 2131623997;
  public static final int wvDisclaimerContent = 2131624194;
  public static final int wvLicenseContent = 2131624109;
}
