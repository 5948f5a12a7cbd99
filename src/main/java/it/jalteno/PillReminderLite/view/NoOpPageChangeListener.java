package it.jalteno.PillReminderLite.view;

/**
 * Every callback is empty. Extend it to override only the callbacks needed.
 */
public class NoOpPageChangeListener implements OnPageChangeListener {

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageSelected(int arg0) {

    }
}
