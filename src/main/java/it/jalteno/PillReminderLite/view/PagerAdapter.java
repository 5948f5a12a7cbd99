package it.jalteno.PillReminderLite.view;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Each ViewGroup method forwards to a View-typed counterpart, and subclasses may override either
 * form. instantiateItemView and destroyItemView throw unless overridden, so one method of each of
 * these pairs must be overridden.
 */
public abstract class PagerAdapter {

    /**
     * These are return values of getItemPosition. Any value of 0 or more is read as a new
     * position, so both markers must stay negative.
     */
    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;
    /**
     * Holds the observers added through the package-private register method. notifyDataSetChanged
     * reaches all of them.
     */
    private DataSetObservable mObservable = new DataSetObservable();


    /**
     * Return the number of views available.
     */
    public abstract int getCount();

    /**
     * Called when a change in the shown pages is going to start being made.
     *
     * @param container The containing View which is displaying this adapter's
     *                  page views.
     */
    public void startUpdate(ViewGroup container) {
        startUpdateView(container);
    }

    /**
     * Create the page for the given position.  The adapter is responsible
     * for adding the view to the container given here, although it only
     * must ensure this is done by the time it returns from
     * {@link #finishUpdate(ViewGroup)}.
     *
     * @param container The containing View in which the page will be shown.
     * @param position  The page position to be instantiated.
     * @return Returns an Object representing the new page.  This does not
     * need to be a View, but can be some other container of the page.
     */
    public Object instantiateItem(ViewGroup container, int position) {
        // Falls through to the View form, which throws unless a subclass overrides one of the two.
        return instantiateItemView(container, position);
    }

    /**
     * Remove a page for the given position.  The adapter is responsible
     * for removing the view from its container, although it only must ensure
     * this is done by the time it returns from {@link #finishUpdate(ViewGroup)}.
     *
     * @param container The containing View from which the page will be removed.
     * @param position  The page position to be removed.
     * @param object    The same object that was returned by
     *                  {@link #instantiateItem(ViewGroup, int)}.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Falls through to the View form, which throws unless a subclass overrides one of the two.
        destroyItemView(container, position, object);
    }

    /**
     * This method may be called by the ViewPager to obtain a title string
     * to describe the specified page. This method may return null
     * indicating no title for this page. The default implementation returns
     * null.
     *
     * @param position The position of the title requested
     * @return A title for the requested page
     */
    public CharSequence getPageTitle(int position) {
        return null;
    }

    /**
     * Called to inform the adapter of which item is currently considered to
     * be the "primary", that is the one show to the user as the current page.
     *
     * @param container The containing View which is displaying this adapter's
     *                  page views.
     * @param position  The page position that is now the primary.
     * @param object    The same object that was returned by
     *                  {@link #instantiateItem(ViewGroup, int)}.
     */
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        setPrimaryItemView(container, position, object);
    }

    /**
     * Called when the a change in the shown pages has been completed.  At this
     * point you must ensure that all of the pages have actually been added or
     * removed from the container as appropriate.
     *
     * @param container The containing View which is displaying this adapter's
     *                  page views.
     */
    public void finishUpdate(ViewGroup container) {
        finishUpdateView(container);
    }

    /**
     * Called when a change in the shown pages is going to start being made.
     *
     * @param container The containing View which is displaying this adapter's
     *                  page views.
     */
    public void startUpdateView(View container) {
    }

    /**
     * Create the page for the given position.  The adapter is responsible
     * for adding the view to the container given here, although it only
     * must ensure this is done by the time it returns from
     * {@link #finishUpdate(ViewGroup)}.
     *
     * @param container The containing View in which the page will be shown.
     * @param position  The page position to be instantiated.
     * @return Returns an Object representing the new page.  This does not
     * need to be a View, but can be some other container of the page.
     */
    public Object instantiateItemView(View container, int position) {
        // Reaching this means neither instantiateItem nor instantiateItemView was overridden.
        throw new UnsupportedOperationException(
                "Required method instantiateItem was not overridden");
    }

    /**
     * Remove a page for the given position.  The adapter is responsible
     * for removing the view from its container, although it only must ensure
     * this is done by the time it returns from {@link #finishUpdate(ViewGroup)}.
     *
     * @param container The containing View from which the page will be removed.
     * @param position  The page position to be removed.
     * @param object    The same object that was returned by
     *                  {@link #instantiateItemView(View, int)}.
     */
    public void destroyItemView(View container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    /**
     * Called to inform the adapter of which item is currently considered to
     * be the "primary", that is the one show to the user as the current page.
     *
     * @param container The containing View which is displaying this adapter's
     *                  page views.
     * @param position  The page position that is now the primary.
     * @param object    The same object that was returned by
     *                  {@link #instantiateItemView(View, int)}.
     */
    public void setPrimaryItemView(View container, int position, Object object) {
    }

    /**
     * Called when the a change in the shown pages has been completed.  At this
     * point you must ensure that all of the pages have actually been added or
     * removed from the container as appropriate.
     *
     * @param container The containing View which is displaying this adapter's
     *                  page views.
     */
    public void finishUpdateView(View container) {
    }

    /**
     * Return the Parcelable describing the current state of the adapter.
     */
    public Parcelable saveState() {
        // The default returns null, so restoreState has nothing to apply.
        return null;
    }

    /**
     * Restore the state previously returned by {@link #saveState()}.
     *
     * @param state  The saved state.
     * @param loader The class loader used to restore the state.
     */
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * This method is called when the host wants to check whether a page is
     * still up to date within the adapter.  If the page for the supplied
     * <var>object</var> is no longer valid, return
     * {@link #POSITION_NONE}.  The default
     * implementation returns {@link #POSITION_UNCHANGED}.
     *
     * @param object The requested page to check.
     * @return {@link #POSITION_UNCHANGED} if the page's position is still valid,
     * {@link #POSITION_NONE} if
     * the page has been removed from the adapter, or the new position
     * of that page given the current contents of the adapter if it is still present.
     */
    public int getItemPosition(Object object) {
        // The default treats every page as still valid at its current position.
        return POSITION_UNCHANGED;
    }

    /**
     * Needs to be called if the content of this adapter changes
     * and is used to notify any attached ViewPager to update it's view
     */
    public void notifyDataSetChanged() {
        // Calls onChanged on each registered observer. For AdapterDataObserver, that runs the
        // pager's dataSetChanged.
        mObservable.notifyChanged();
    }

    /**
     * Register an observer to be notified when the data set managed by this
     * adapter changes
     *
     * @param observer the observer to be registered
     */
    void registerDataSetObserver(DataSetObserver observer) {
        // Package-private, so only classes in this package can register.
        mObservable.registerObserver(observer);
    }

    /**
     * Unregister an observer from the notifications for this adapter
     *
     * @param observer the observer to be unregistered
     */
    void unregisterDataSetObserver(DataSetObserver observer) {
        // Package-private, matching registerDataSetObserver.
        mObservable.unregisterObserver(observer);
    }

    /**
     * The second parameter receives the page object returned by instantiateItem, not a position.
     */
    public abstract boolean isViewFromObject(View child, Object object);
}
