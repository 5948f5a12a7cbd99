/*
 * Converts a Parcelable to a byte array with Parcel.marshall, and back with unmarshall and the
 * class's Creator. Each call takes a pooled Parcel and recycles it in finally, even when writing
 * or reading throws.
 */
package it.jalteno.PillReminderLite.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Turns a Parcelable into bytes and back. Intents carry the notification data as a byte array,
 * so the AlarmManager and the system never have to load the app's own class.
 */
public class NotificationDataSerializer {

    private NotificationDataSerializer() {
    }

    /**
     * @return the object's parcel bytes
     */
    public static byte[] serialize(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            parcelable.writeToParcel(parcel, 0);
            // The bytes are the parcel's full contents, written with flags 0.
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    /**
     * @param bytes bytes made by serialize(), or null
     * @param creator the creator of the class that was serialized
     * @return the object read back, or null when bytes is null
     */
    public static Object deserialize(byte[] bytes, Parcelable.Creator creator) {
        if (bytes == null)
            return null;
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the read position at the end of the data, so it is rewound before
            // the creator reads.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
