/*
 * Rebuilds Theme objects from a parcel through Theme's parcel constructor, and gives typed Theme
 * arrays of the requested size.
 */
package it.jalteno.PillReminderLite.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of Theme (Theme.CREATOR).
 */
public class ThemeCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return new Theme(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new Theme[size];
    }
}
