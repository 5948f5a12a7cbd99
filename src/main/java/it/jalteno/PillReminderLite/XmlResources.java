/*
 * Holds three int constants with the consecutive values 2131099648 to 2131099650.
 */
package it.jalteno.PillReminderLite;

public final class XmlResources {
  public static final int disclaimer = 2131099648;
  public static final int gtm_analytics = 2131099649;
  public static final int licenses = 2131099650;
}
