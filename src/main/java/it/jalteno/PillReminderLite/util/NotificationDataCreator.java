/*
 * Rebuilds NotificationData from a parcel through its Parcel constructor, and makes typed
 * NotificationData arrays.
 */
package it.jalteno.PillReminderLite.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of NotificationData (NotificationData.CREATOR).
 */
public class NotificationDataCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return new NotificationData(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new NotificationData[size];
    }
}
