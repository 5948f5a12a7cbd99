/*
 * Holds one compile-time int constant for each string-array resource. Nothing here runs, so other
 * code only reads these values.
 */
package it.jalteno.PillReminderLite;

/**
 * Class holding all resource ids of the array xml-resources
 */
public final class ArrayResourceIds
{
	/**
	 * The ids are consecutive, each one greater than the one before. Because they are compile-time
	 * constants, Java copies them into the classes that use them, so a changed value only takes
	 * effect in code that is recompiled.
	 */
	public static final int arr_str_confirmations = 0x7f080000;
	public static final int arr_str_history_keep = 0x7f080001;
	/**
	 * The fifteen display arrays run from here to the weekday names. The four arrays later_times,
	 * selection_items_planned_delay and the two short name arrays have no matching _values array.
	 */
	public static final int arr_str_later_times = 0x7f080002;
	public static final int arr_str_methods = 0x7f080003;
	public static final int arr_str_patchtypes = 0x7f080004;
	public static final int arr_str_pilltypes = 0x7f080005;
	public static final int arr_str_ringtypes = 0x7f080006;
	public static final int arr_str_selection_items_planned_delay = 0x7f080007;
	public static final int arr_str_settings_firstday = 0x7f080008;
	public static final int arr_str_settings_notify_repeat = 0x7f080009;
	public static final int arr_str_settings_notify_type = 0x7f08000a;
	public static final int arr_str_settings_startpage = 0x7f08000b;
	public static final int arr_str_settings_vibrate = 0x7f08000c;
	public static final int arr_str_short_month_names = 0x7f08000d;
	public static final int arr_str_short_weekday_names = 0x7f08000e;
	/**
	 * The eleven _values arrays start here. Each one shares its name stem with a display array
	 * above.
	 */
	public static final int arr_str_confirmations_values = 0x7f08000f;
	public static final int arr_str_history_keep_values = 0x7f080010;
	public static final int arr_str_methods_values = 0x7f080011;
	public static final int arr_str_patchtypes_values = 0x7f080012;
	public static final int arr_str_pilltypes_values = 0x7f080013;
	public static final int arr_str_ringtypes_values = 0x7f080014;
	public static final int arr_str_settings_firstday_values = 0x7f080015;
	public static final int arr_str_settings_notify_repeat_values = 0x7f080016;
	public static final int arr_str_settings_notify_type_values = 0x7f080017;
	public static final int arr_str_settings_startpage_values = 0x7f080018;
	public static final int arr_str_settings_vibrate_values = 0x7f080019;
}
