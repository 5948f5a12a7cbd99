/*
 * Maps stored integer codes to tab placements and back through the value field.
 */
package it.jalteno.PillReminderLite.view;

public enum TabPlacement {
    Bottom(0),
    Top(1);

    public final int value;

    TabPlacement(int value) {

        this.value = value;
    }

    /**
     * Linear search over the constants; an unknown code, such as 2, returns null.
     */
    public static TabPlacement fromValue(int value) {
        for (TabPlacement position : TabPlacement.values()) {
            if (position.value == value) {
                return position;
            }
        }
        return null;
    }

}
