/*
 * Implements every page-change callback as empty, so a subclass can override only those it needs.
 */
package it.jalteno.PillReminderLite.view;

public class NoOpPageChangeListener implements OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

    }
}
