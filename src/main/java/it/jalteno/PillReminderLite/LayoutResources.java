/*
 * Defines 94 int constants in one final class, read statically as LayoutResources.name. Because
 * they are final fields set from literals, they are inlined into the classes that use them, which
 * only see a new value after recompiling. Unlike IdResources and IntegerResources, line order and
 * value order match here: the first field is 2130903040 and each following one is exactly one
 * more, ending at 2130903133.
 */
package it.jalteno.PillReminderLite;

/**
 * A final class with only static fields and the public no-argument constructor that Java supplies
 * when none is declared.
 */
public final class LayoutResources {
  /**
   * Start of the run: 2130903040 plus one per line gives 2130903040 + 93 = 2130903133 for toolbar,
   * the 94th field.
   */
  public static final int abc_action_bar_title_item = 2130903040;
  public static final int abc_action_bar_up_container = 2130903041;
  public static final int abc_action_bar_view_list_nav_layout = 2130903042;
  public static final int abc_action_menu_item_layout = 2130903043;
  public static final int abc_action_menu_layout = 2130903044;
  public static final int abc_action_mode_bar = 2130903045;
  public static final int abc_action_mode_close_item_material = 2130903046;
  public static final int abc_activity_chooser_view = 2130903047;
  public static final int abc_activity_chooser_view_list_item = 2130903048;
  public static final int abc_alert_dialog_button_bar_material = 2130903049;
  public static final int abc_alert_dialog_material = 2130903050;
  public static final int abc_dialog_title_material = 2130903051;
  public static final int abc_expanded_menu_layout = 2130903052;
  public static final int abc_list_menu_item_checkbox = 2130903053;
  public static final int abc_list_menu_item_icon = 2130903054;
  public static final int abc_list_menu_item_layout = 2130903055;
  public static final int abc_list_menu_item_radio = 2130903056;
  public static final int abc_popup_menu_item_layout = 2130903057;
  public static final int abc_screen_content_include = 2130903058;
  public static final int abc_screen_simple = 2130903059;
  public static final int abc_screen_simple_overlay_action_mode = 2130903060;
  public static final int abc_screen_toolbar = 2130903061;
  public static final int abc_search_dropdown_item_icons_2line = 2130903062;
  public static final int abc_search_view = 2130903063;
  public static final int abc_select_dialog_material = 2130903064;
  /**
   * Shares its name with IdResources.action_bar (2131624032); only the class qualifier decides
   * which value is used, and here it is 2130903065.
   */
  public static final int action_bar = 2130903065;
  public static final int calendar_day_overview_fragment = 2130903066;
  public static final int calendar_fragment = 2130903067;
  public static final int calendar_legend = 2130903068;
  public static final int design_layout_snackbar = 2130903069;
  public static final int design_layout_snackbar_include = 2130903070;
  public static final int design_layout_tab_icon = 2130903071;
  public static final int design_layout_tab_text = 2130903072;
  /**
   * Also named in IdResources, where it is 2131624093 rather than 2130903073.
   */
  public static final int design_menu_item_action_area = 2130903073;
  public static final int design_navigation_item = 2130903074;
  public static final int design_navigation_item_header = 2130903075;
  public static final int design_navigation_item_separator = 2130903076;
  public static final int design_navigation_item_subheader = 2130903077;
  public static final int design_navigation_menu = 2130903078;
  public static final int design_navigation_menu_item = 2130903079;
  /**
   * dialog (2130903080) is followed by the dialog_body_ fields at 2130903081 to 2130903089, so in
   * this run the shorter name also gets the lower value.
   */
  public static final int dialog = 2130903080;
  public static final int dialog_body_about = 2130903081;
  public static final int dialog_body_contraception_taken = 2130903082;
  public static final int dialog_body_delay = 2130903083;
  public static final int dialog_body_license = 2130903084;
  public static final int dialog_body_list = 2130903085;
  public static final int dialog_body_list_element = 2130903086;
  public static final int dialog_body_message = 2130903087;
  public static final int dialog_body_number_picker = 2130903088;
  public static final int dialog_body_selection = 2130903089;
  public static final int dialog_color_picker = 2130903090;
  public static final int dialog_legend = 2130903091;
  public static final int dialog_notification = 2130903092;
  public static final int dialog_wo_scrollview = 2130903093;
  public static final int my_adlayout = 2130903094;
  public static final int nd_menu_header_item = 2130903095;
  public static final int nd_menu_item = 2130903096;
  public static final int nd_menu_separator = 2130903097;
  public static final int notification = 2130903098;
  public static final int notification_body = 2130903099;
  public static final int notification_media_action = 2130903100;
  public static final int notification_media_cancel_action = 2130903101;
  public static final int notification_repeat_preference = 2130903102;
  public static final int notification_repeat_preference_item = 2130903103;
  public static final int notification_template_big_media = 2130903104;
  public static final int notification_template_big_media_narrow = 2130903105;
  public static final int notification_template_lines = 2130903106;
  public static final int notification_template_media = 2130903107;
  public static final int notification_template_part_chronometer = 2130903108;
  public static final int notification_template_part_time = 2130903109;
  public static final int number_picker_preference = 2130903110;
  public static final int pillreminder_appwidget_small1 = 2130903111;
  public static final int pillreminder_calendar_day = 2130903112;
  public static final int pillreminder_log = 2130903113;
  public static final int pillreminder_log_element = 2130903114;
  public static final int pillreminder_main_view = 2130903115;
  public static final int pillreminder_note = 2130903116;
  public static final int pillreminder_note_element = 2130903117;
  public static final int pillreminder_notes = 2130903118;
  public static final int pillreminder_overview = 2130903119;
  public static final int pillreminder_settings = 2130903120;
  public static final int sb__template = 2130903121;
  public static final int select_dialog_item_material = 2130903122;
  public static final int select_dialog_multichoice_material = 2130903123;
  public static final int select_dialog_singlechoice_material = 2130903124;
  public static final int setup_activity = 2130903125;
  public static final int setup_disclaimer_fragment = 2130903126;
  public static final int setup_step1_fragment = 2130903127;
  public static final int setup_step2_fragment = 2130903128;
  public static final int setup_step3_fragment = 2130903129;
  public static final int setup_step4_fragment = 2130903130;
  public static final int support_simple_spinner_dropdown_item = 2130903131;
  public static final int tab = 2130903132;
  /**
   * Last and largest value, 2130903133. IdResources.toolbar is 2131624228, so the two toolbar
   * names are never interchangeable.
   */
  public static final int toolbar = 2130903133;
}
