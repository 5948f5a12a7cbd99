/*
 * Callbacks for a pager's scroll progress, for page selection and for changes in scroll state.
 */
package it.jalteno.PillReminderLite.view;

public interface OnPageChangeListener {
    public void onPageScrolled(int position, float offset, int offsetPixels);

    public void onPageSelected(int position);

    public void onPageScrollStateChanged(int state);
}
