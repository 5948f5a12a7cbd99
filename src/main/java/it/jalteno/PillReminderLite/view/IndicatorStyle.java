/*
 * Maps stored integer codes to indicator styles and back through the value field.
 */
package it.jalteno.PillReminderLite.view;

public enum IndicatorStyle {
    None(0),
    Triangle(1),
    Underline(2);

    public final int value;

    IndicatorStyle(int value) {

        this.value = value;
    }

    /**
     * Linear search over the constants; a code with no match, such as 3, returns null.
     */
    public static IndicatorStyle fromValue(int value) {
        for (IndicatorStyle item : IndicatorStyle.values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
