/*
 * Single callback that receives the integer index of a selected item.
 */
package it.jalteno.PillReminderLite.view;

public interface OnSelectionListener {
    public void onSelected(int index);

}
