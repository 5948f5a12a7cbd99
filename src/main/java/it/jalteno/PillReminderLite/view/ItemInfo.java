/*
 * A plain holder pairing a page object with its position and a scrolling flag.
 */
package it.jalteno.PillReminderLite.view;

class ItemInfo {
    Object object;
    int position;
    boolean scrolling;

    ItemInfo() {
        super();
    }
}
