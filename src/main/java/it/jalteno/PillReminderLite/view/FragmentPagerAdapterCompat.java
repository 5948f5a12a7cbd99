/*
 * A pager adapter that backs each page with a Fragment from a support FragmentManager. Pages are
 * attached and detached rather than added and removed, so a fragment found again by its tag is
 * reused instead of being rebuilt through getItem. Every attach, add and detach made between
 * startUpdate and finishUpdate goes into one shared transaction, which finishUpdate commits and
 * runs at once. The current primary fragment is tracked so that only it shows menu items and
 * reports itself as visible to the user.
 */
package it.jalteno.PillReminderLite.view;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapterCompat extends PagerAdapter {
    private static final String TAG = "FragmentPagerAdapter";
    private static final boolean DEBUG = false;

    private final FragmentManager mFragmentManager;
    /**
     * Opened on the first instantiateItem or destroyItem and shared by all later calls until
     * finishUpdate commits it.
     */
    private FragmentTransaction mCurTransaction = null;

    private Fragment mCurrentPrimaryItem = null;

    public FragmentPagerAdapterCompat(FragmentManager fm) {

        mFragmentManager = fm;
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    public abstract Fragment getItem(int position);

    /**
     * Overridden as empty, so a subclass's startUpdateView is never reached through this adapter.
     */
    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        final long itemId = getItemId(position);

        // Do we already have this fragment?
        String name = makeFragmentName(container.getId(), itemId);
        // The tag combines the container id and the item id, so the same item in two containers
        // gets two separate fragments.
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            // A fragment that destroyItem detached earlier is shown again without calling getItem.
            mCurTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            mCurTransaction.add(container.getId(),
                    fragment, makeFragmentName(container.getId(), itemId));
        }
        // New pages start with menu and visibility hint off until setPrimaryItem picks them.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // Detaching keeps the fragment and its state in the manager, which is what lets
        // instantiateItem find it by tag later.
        mCurTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // commitAllowingStateLoss does not throw when the commit comes after state is saved.
            // The field is cleared before executePendingTransactions, so any call made meanwhile
            // opens a new transaction.
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page view is matched to its object by identity with the fragment's own view.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Return a unique identifier for the item at the given position.
     * <p/>
     * <p>The default implementation returns the given position.</p>
     *
     * @param position Position within this adapter
     *                 return Unique identifier for the item at position
     */
    public long getItemId(int position) {
        // Item ids form the fragment tags, so an override must keep each item's id stable.
        return position;
    }

    private static String makeFragmentName(int viewId, long id) {
        // Container id 7 and item id 2 give "android:switcher:7:2".
        return "android:switcher:" + viewId + ":" + id;
    }
}
