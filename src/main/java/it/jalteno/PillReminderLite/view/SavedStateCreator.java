/*
 * Creator callbacks for the support parcelable compat API. They rebuild a ViewPager.SavedState
 * from a Parcel using the class loader they are given, and they size typed arrays for the
 * framework. Each Object-typed override delegates to a method that returns the concrete SavedState
 * type.
 */
package it.jalteno.PillReminderLite.view;

import android.os.Parcel;

final class SavedStateCreator implements android.support.v4.os.ParcelableCompatCreatorCallbacks {

    @Override
    public Object createFromParcel(Parcel parcel, ClassLoader classloader) {
        return createState(parcel, classloader);
    }

    @Override
    public Object[] newArray(int i) {
        return createStateArray(i);
    }

    public ViewPager.SavedState createState(Parcel parcel, ClassLoader classloader) {
        return new ViewPager.SavedState(parcel, classloader);
    }

    public ViewPager.SavedState[] createStateArray(int i) {
        // Returns an array of the concrete SavedState type with null elements, for the caller to
        // fill.
        return new ViewPager.SavedState[i];
    }
}
