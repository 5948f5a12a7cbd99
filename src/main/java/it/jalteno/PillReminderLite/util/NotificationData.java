package it.jalteno.PillReminderLite.util;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.joda.time.LocalDateTime;

/**
 * Notification data.
 * 
 */
public class NotificationData implements Parcelable {

    /**
     * Key for id.
     */
    public static final String KEY_ID = "id";

    /**
     * Key for type.
     */
    public static final String KEY_TYPE = "type";

    /**
     * Key for title.
     */
    public static final String KEY_TITLE = "title";
    
    /**
     * Key for message.
     */
    public static final String KEY_MESSAGE = "message";
    
    /**
     * Key for note id.
     */
    public static final String KEY_NOTE_ID = "noteid";
    
    /**
     * Key for date.
     */
    public static final String KEY_DATE = "date";

    /**
     * Parcelable creator.
     */
    public static final Parcelable.Creator CREATOR = new NotificationDataCreator();

    /**
     * Notify ID.
     */
    private int id = -1;

    /**
     * Notify type.
     */
    private int type = -1;

    /**
     * Optional note id.
     */
    private long noteId = -1;
    
    /**
     * Notify title.
     */
    private String title = "";

    /**
     * Notify message.
     */
    private String message = "";

    /**
     * Notification date, optional. Default -1.
     */
    private long date = -1;

    /**
     * Create an empty notification data.
     */
    public NotificationData() {
        /* Empty */
    }

    /**
     * Create a notification with specified data.
     * 
     * @param id The notification id
     * @param type The notification type
     * @param title The notification title
     * @param message The notification message
     * @param date The notification date (pass <i>-1</i> for no date)
     * @param noteId The note id or <i>-1</i> for no note id
     */
    public NotificationData(int id, int type, String title, String message, long date, long noteId) {
        // Nothing is checked, so a null title or message is stored as is and replaces the ""
        // defaults.
        this.id = id;
        this.type = type;
        this.title = title;
        this.message = message;
        this.date = date;
        this.noteId = noteId;
    }

    /**
     * Init notification data from bundle.
     * 
     * @param bundle The bundle to read
     */
    public NotificationData(Bundle bundle) {
        // Missing keys read as 0 for numbers and null for strings, not the field defaults of -1
        // and "". E.g. a bundle without "date" gives date 0, which the getters treat as the epoch,
        // not as "no date".
        id = bundle.getInt(KEY_ID);
        type = bundle.getInt(KEY_TYPE);
        title = bundle.getString(KEY_TITLE);
        message = bundle.getString(KEY_MESSAGE);
        noteId = bundle.getLong(KEY_NOTE_ID);
        date = bundle.getLong(KEY_DATE);
    }

    /**
     * Create from parcel.
     * 
     * @param in The parcel
     */
    public NotificationData(Parcel in) {
        // readFromParcel must read the fields in exactly the order writeToParcel writes them.
        readFromParcel(in);
    }
    
    /**
     * Create a notification with specified data (the date is a DateTime).
     * 
     * @param id The notification id
     * @param type The notification type
     * @param title The notification title
     * @param message The notification message
     * @param date The notification date as datetime
     */
    public NotificationData(int id, int type, String title, String message, LocalDateTime date) {
        // Delegates with noteId -1, meaning no note.
        this(id, type, title, message, date.toDate().getTime(), -1);
    }

    /**
     * Create a notification with specified data (the date is a DateTime).
     * 
     * @param id The notification id
     * @param type The notification type
     * @param title The notification title
     * @param message The notification message
     * @param date The notification date as datetime
     * @param noteId The note id or <i>-1</i> for no note id
     */
    public NotificationData(int id, int type, String title, String message, LocalDateTime date, long noteId) {
        this(id, type, title, message, date.toDate().getTime(), noteId);
    }

    /**
     * Create a notification with specified data (the date is a Date).
     * 
     * @param id The notification id
     * @param type The notification type
     * @param title The notification title
     * @param message The notification message
     * @param date The notification date as datetime
     */
    public NotificationData(int id, int type, String title, String message, Date date) {
        // Calls date.getTime(), so a null Date throws instead of meaning "no date".
        this(id, type, title, message, date.getTime(), -1);
    }

    /**
     * Create a notification with specified data (the date is a Date).
     * 
     * @param id The notification id
     * @param type The notification type
     * @param title The notification title
     * @param message The notification message
     * @param date The notification date as datetime
     * @param noteId The note id or <i>-1</i> for no note id
     */
    public NotificationData(int id, int type, String title, String message, Date date, long noteId) {
        this(id, type, title, message, date.getTime(), noteId);
    }

    /**
     * Return a bundle with this data.
     * 
     * @return This data as bundle
     */
    public Bundle toBundle() {
        // These keys must match the ones read by the Bundle constructor. The round trip keeps all
        // six fields, including the -1 sentinels.
        Bundle data = new Bundle();
        data.putInt(KEY_ID, id);
        data.putInt(KEY_TYPE, type);
        data.putString(KEY_TITLE, title);
        data.putString(KEY_MESSAGE, message);
        data.putLong(KEY_NOTE_ID, noteId);
        data.putLong(KEY_DATE, date);
        return data;
    }
    
    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param type the type to set
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * @param noteId the note id to set
     */
    public void setNoteId(long noteId) {
        this.noteId = noteId;
    }

    /**
     * @return the note id
     */
    public long getNoteId() {
        return noteId;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param message the message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param date the date to set
     */
    public void setDate(long date) {
        this.date = date;
    }

    /**
     * @param date the date to set
     */
    public void setDate(Date date) {
        this.date = date.getTime();
    }

    /**
     * @param date the date to set
     */
    public void setDate(LocalDateTime date) {
        this.date = date.toDate().getTime();
    }

    /**
     * @return the date in milliseconds
     */
    public long getDate() {
        return date;
    }

    /**
     * @return the date
     */
    public Date getTimestamp() {
        // -1 is the "no date" sentinel, so a real instant of -1 ms also returns null.
        return date == -1 ? null : new Date(date);
    }

    /**
     * @return the date
     */
    public LocalDateTime getDateTime() {
        return date == -1 ? null : new LocalDateTime(date);
    }

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel holds no field names: the order id, type, title, message, noteId, date must
        // match readFromParcel exactly.
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(message);
        dest.writeLong(noteId);
        dest.writeLong(date);
    }

    /**
     * Read from parcel.
     * 
     * @param in The parcel
     */
    public void readFromParcel(Parcel in) {
        // Same order as writeToParcel. Changing one side without the other shifts every later
        // field.
        id = in.readInt();
        type = in.readInt();
        title = in.readString();
        message = in.readString();
        noteId = in.readLong();
        date = in.readLong();
    }
}
