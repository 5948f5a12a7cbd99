/*
 * Holds 17 int constants in one final class. Their values are distinct and together fill every
 * whole number from 2131492864 to 2131492880 exactly once, and each is a compile-time constant
 * copied into any class that reads it.
 */
package it.jalteno.PillReminderLite;

public final class IntegerResources {
  public static final int COLOR_BLACK = 2131492866;
  public static final int COLOR_GREEN = 2131492867;
  public static final int abc_config_activityDefaultDur = 2131492868;
  public static final int abc_config_activityShortDur = 2131492869;
  /**
   * Holds the lowest value, 2131492864, though it is not first by line;
   * design_snackbar_text_max_lines holds the next one, 2131492865.
   */
  public static final int abc_max_action_buttons = 2131492864;
  public static final int cancel_button_image_alpha = 2131492870;
  public static final int default_circle_indicator_orientation = 2131492871;
  public static final int default_pref_notification_led_color = 2131492872;
  public static final int default_pref_notification_led_color_note = 2131492873;
  public static final int default_title_indicator_footer_indicator_style = 2131492874;
  public static final int default_title_indicator_line_position = 2131492875;
  public static final int default_underline_indicator_fade_delay = 2131492876;
  public static final int default_underline_indicator_fade_length = 2131492877;
  public static final int design_snackbar_text_max_lines = 2131492865;
  public static final int google_play_services_version = 2131492878;
  public static final int status_bar_notification_info_maxnum = 2131492879;
  public static final int theme_app_version_requirement = 2131492880;
}
