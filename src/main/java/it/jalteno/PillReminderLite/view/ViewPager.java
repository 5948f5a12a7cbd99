/*
 * Lets callers use this package's PagerAdapter with the support pager. setAdapter wraps the
 * adapter in an AdapterBridge and registers an AdapterDataObserver on it. The observer's change
 * notices come back through dataSetChanged, which passes them to the bridge's
 * notifyDataSetChanged. On save, the support pager's own state is wrapped in SavedState, and
 * restore unwraps it again before handing it to the support pager.
 */
package it.jalteno.PillReminderLite.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The calendar's pager. Paging, scrolling and drawing are the support ViewPager's; this class takes
 * this package's PagerAdapter and hands it to the support pager through AdapterBridge.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    /**
     * The bridge always wraps this adapter. Both are null before the first setAdapter and after
     * setAdapter(null).
     */
    private PagerAdapter mAdapter;
    private AdapterBridge mBridge;
    /**
     * Created for the first non-null adapter and then reused for every later one.
     */
    private AdapterDataObserver mObserver;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the adapter. The pager listens to the new adapter's notifyDataSetChanged and stops
     * listening to the old one.
     */
    public void setAdapter(PagerAdapter adapter) {
        // Unregistering first stops the replaced adapter from still sending change notices to this
        // pager.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter == null) {
            // Dropping the bridge too makes dataSetChanged do nothing while no adapter is set.
            mBridge = null;
            super.setAdapter(null);
            return;
        }
        if (mObserver == null) {
            mObserver = new AdapterDataObserver(this);
        }
        adapter.registerDataSetObserver(mObserver);
        // The support pager only ever holds the bridge and never this package's adapter itself.
        mBridge = new AdapterBridge(adapter);
        super.setAdapter(mBridge);
    }

    /**
     * The adapter's data changed: the support pager asks each page for its new position again.
     */
    void dataSetChanged() {
        if (mBridge != null) {
            mBridge.notifyDataSetChanged();
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return new SavedState(super.onSaveInstanceState());
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Anything not made by this class, null included, goes to the superclass unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        super.onRestoreInstanceState(((SavedState) state).pagerState);
    }

    /**
     * Holds the support pager's own state (current page and adapter state).
     */
    public static class SavedState extends View.BaseSavedState {
        /**
         * ParcelableCompat wraps SavedStateCreator so that a class loader can reach the (Parcel,
         * ClassLoader) constructor.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                ParcelableCompat.newCreator(new SavedStateCreator());

        final Parcelable pagerState;

        SavedState(Parcelable pagerState) {
            // Nothing of its own goes into the base state; all this pager restores is inside
            // pagerState.
            super(EMPTY_STATE);
            this.pagerState = pagerState;
        }

        SavedState(Parcel in, ClassLoader loader) {
            super(in);
            // Without a given loader, this class's loader is used to read the nested pager state.
            if (loader == null) {
                loader = getClass().getClassLoader();
            }
            this.pagerState = in.readParcelable(loader);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // The base state has to be written first, because the parcel constructor reads it back
            // first with super(in).
            super.writeToParcel(out, flags);
            out.writeParcelable(pagerState, flags);
        }
    }

    /**
     * Shows this package's PagerAdapter to the support pager, forwarding every call.
     */
    static class AdapterBridge extends android.support.v4.view.PagerAdapter {
        final PagerAdapter adapter;

        AdapterBridge(PagerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public void startUpdate(ViewGroup container) {
            adapter.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return adapter.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            adapter.destroyItem(container, position, object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            adapter.setPrimaryItem(container, position, object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            adapter.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public Parcelable saveState() {
            return adapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            adapter.restoreState(state, loader);
        }

        /**
         * After notifyDataSetChanged, the support pager relies on this answer to decide whether
         * each page stays, moves or is removed.
         */
        @Override
        public int getItemPosition(Object object) {
            return adapter.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return adapter.getPageTitle(position);
        }
    }
}
