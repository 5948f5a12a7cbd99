/*
 * Holds nine int constants, from 2131689472 for calendar_day_menu to 2131689480 for toolbar_menu,
 * each one more than the line before, so name order and value order agree.
 */
package it.jalteno.PillReminderLite;

public final class MenuResources {
  public static final int calendar_day_menu = 2131689472;
  public static final int calendar_day_note_context_menu = 2131689473;
  public static final int calendar_day_note_menu = 2131689474;
  public static final int calendar_menu = 2131689475;
  public static final int drawer = 2131689476;
  public static final int main_menu = 2131689477;
  public static final int note_menu = 2131689478;
  public static final int overview_menu = 2131689479;
  public static final int toolbar_menu = 2131689480;
}
