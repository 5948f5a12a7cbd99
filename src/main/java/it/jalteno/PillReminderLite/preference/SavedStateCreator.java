/*
 * Parcelable creator that rebuilds NotificationRepeatPreference.SavedState through its Parcel
 * constructor and allocates typed SavedState arrays of the requested size.
 */
package it.jalteno.PillReminderLite.preference;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<NotificationRepeatPreference.SavedState> {
  @Override
  public NotificationRepeatPreference.SavedState createFromParcel(Parcel in) {
    return new NotificationRepeatPreference.SavedState(in);
  }

  @Override
  public NotificationRepeatPreference.SavedState[] newArray(int size) {
    return new NotificationRepeatPreference.SavedState[size];
  }
}
