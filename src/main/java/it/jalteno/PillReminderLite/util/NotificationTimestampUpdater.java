/*
 * Runs once over the log detail records and gives every bare 19-character notification timestamp a
 * time zone suffix. It queries the provider for rows where any of the three notification columns
 * is exactly 19 characters long. For each such row it adds a space and the device's current offset
 * to each column that matches, and writes back only those columns, keyed by _id. The same offset
 * is used for every row, taken once before the query. The cursor is closed in the finally block
 * even if a query step or an update throws.
 */
package it.jalteno.PillReminderLite.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import it.jalteno.PillReminderLite.providers.PillReminderProvider;

import org.joda.time.DateTime;

/**
 * Runnable that appends the current time zone offset to the 19-character notification timestamps
 * stored in the log detail records.
 */
class NotificationTimestampUpdater implements Runnable {

    private ContentResolver resolver = null;

    public NotificationTimestampUpdater(ContentResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public void run() {
        Cursor cursor = null;
        try {
            // Joda pattern "Z" prints the offset without a colon, such as "+0100". A 19-character
            // value plus " +0100" becomes 25 characters, so a second run no longer selects it.
            String currentTimezone = org.joda.time.format.DateTimeFormat.forPattern("Z").print(DateTime.now());
            // A row matches when any one column is 19 long, so its other columns may be null or
            // already suffixed. That is why each column is checked again below.
            cursor = resolver.query(PillReminderProvider.LOG_DETAIL_URI, new String[]{"_id", "logd_closed_notification", "logd_executed_notification", "logd_planned_notification"}, "length(logd_closed_notification) = 19 or length(logd_executed_notification) = 19 or length(logd_planned_notification) = 19", null, null);
            ContentValues cv = null;
            String closed = null;
            String executed = null;
            String planned = null;
            boolean valuesPut = false;
            int id;
            while (cursor.moveToNext()) {
                // A fresh ContentValues for each row keeps one row's columns out of the next row's
                // update.
                cv = new ContentValues();
                valuesPut = false;
                closed = cursor.getString(cursor.getColumnIndex("logd_closed_notification"));
                executed = cursor.getString(cursor.getColumnIndex("logd_executed_notification"));
                planned = cursor.getString(cursor.getColumnIndex("logd_planned_notification"));
                if (closed != null && closed.length() == 19) {
                    cv.put("logd_closed_notification", closed + " " + currentTimezone);
                    valuesPut = true;
                }

                if (executed != null && executed.length() == 19) {
                    cv.put("logd_executed_notification", executed + " " + currentTimezone);
                    valuesPut = true;
                }

                if (planned != null && planned.length() == 19) {
                    cv.put("logd_planned_notification", planned + " " + currentTimezone);
                    valuesPut = true;
                }

                // No update is sent when no column in this row qualified.
                if (valuesPut) {
                    id = cursor.getInt(cursor.getColumnIndex("_id"));
                    resolver.update(PillReminderProvider.LOG_DETAIL_URI, cv, "_id = ?", new String[]{String.valueOf(id)});
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

    }
}
