/*
 * Routes both the adapter's change and invalidation notifications to the same pager refresh,
 * dataSetChanged, so both events are handled alike.
 */
package it.jalteno.PillReminderLite.view;

import android.database.DataSetObserver;

class AdapterDataObserver extends DataSetObserver {
    final ViewPager pager;

    AdapterDataObserver(ViewPager pager) {
        super();
        this.pager = pager;
    }

    @Override
    public void onChanged() {
        pager.dataSetChanged();
    }

    @Override
    public void onInvalidated() {
        pager.dataSetChanged();
    }
}
