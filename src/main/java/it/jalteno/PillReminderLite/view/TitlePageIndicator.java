/*
 * Adapts the library's title strip to this package's ViewPager subclass. Binding hands the pager
 * to the library and also keeps it in mPager, which setCurrentItem needs. This package's indicator
 * style and page listener are turned into the library's own types before they are passed on.
 */
package it.jalteno.PillReminderLite.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The month title strip above the calendar pager. Drawing, touch and the pager's page callbacks are
 * the served com.viewpagerindicator.TitlePageIndicator's; this class takes this package's pager,
 * listener and indicator style.
 */
public class TitlePageIndicator extends com.viewpagerindicator.TitlePageIndicator implements ViewPagerIndicator {

    /**
     * Set only by setViewPager or bind, and null until one of them has run.
     */
    private ViewPager mPager;

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The pager must already have its adapter.
     */
    @Override
    public void setViewPager(ViewPager view) {
        super.setViewPager(view);
        mPager = view;
    }

    @Override
    public void bind(ViewPager pager, int initialPosition) {
        // The library binds the strip and starts it on initialPosition instead of the pager's
        // current page.
        super.setViewPager(pager, initialPosition);
        mPager = pager;
    }

    /**
     * Moves the pager to the given page, sliding there only if smoothScroll is set. The title strip
     * follows through the pager's page callbacks.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Calling this before setViewPager or bind fails here with a clear message instead of a
        // NullPointerException.
        if (mPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mPager.setCurrentItem(item, smoothScroll);
        // Asks for a redraw of the strip as well as relying on the pager's callbacks.
        invalidate();
    }

    public void setFooterIndicatorStyle(it.jalteno.PillReminderLite.view.IndicatorStyle indicatorStyle) {
        // The style is matched by its numeric value, so this package's IndicatorStyle values must
        // be the same numbers as the library's.
        setFooterIndicatorStyle(com.viewpagerindicator.TitlePageIndicator.IndicatorStyle.fromValue(indicatorStyle.value));
    }

    /**
     * The listener hears the pager's scroll, selection and state changes after this strip has.
     */
    @Override
    public void setOnPageChangeListener(final it.jalteno.PillReminderLite.view.OnPageChangeListener listener) {
        // A null listener clears the library's listener. Otherwise each callback is forwarded
        // unchanged to this package's listener type.
        super.setOnPageChangeListener(listener == null ? null : new android.support.v4.view.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }
}
