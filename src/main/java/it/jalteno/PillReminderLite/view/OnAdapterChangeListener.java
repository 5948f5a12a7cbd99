/*
 * Single callback that receives the previous and the new PagerAdapter when an adapter is swapped.
 */
package it.jalteno.PillReminderLite.view;

interface OnAdapterChangeListener {
    public void onAdapterChanged(PagerAdapter oldAdapter, PagerAdapter newAdapter);
}
