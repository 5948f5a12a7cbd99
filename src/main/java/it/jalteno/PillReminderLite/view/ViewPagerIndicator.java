/*
 * Contract for an indicator tied to a ViewPager. Because it extends OnPageChangeListener, it
 * receives the pager's scroll and selection events.
 */
package it.jalteno.PillReminderLite.view;

public interface ViewPagerIndicator extends OnPageChangeListener {
    // Bind the indicator to the pager
    public void setViewPager(ViewPager view);

    /**
     * Takes a starting position along with the pager to bind to.
     */
    public void bind(ViewPager pager, int initialPosition);

    public void setCurrentItem(int item);

    public void notifyDataSetChanged();

    public void setOnPageChangeListener(OnPageChangeListener listener);

}
