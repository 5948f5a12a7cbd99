/*
 * Reads and writes the reminder's daily log, alarm and note tables through the app's
 * ContentProvider URIs. Every instant is stored as whole UTC epoch seconds, and a calendar day is
 * matched by comparing date(column, 'unixepoch', 'localtime') with a yyyy-MM-dd string printed
 * from a LocalDateTime. Most writers find a day's contraception_data row with
 * findContraceptionLogId, create it through upsertContraceptionLog when it is missing, and then
 * update its log_contraception_flags bitmask. Operations that restart or reshape a cycle first
 * call updateContraceptionData, which rewrites or deletes every row from a day on in one batch,
 * and read the flags only after it. Failures are logged and mostly turned into -1, false, null or
 * an empty result rather than thrown.
 */
package it.jalteno.PillReminderLite.util;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;

import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.SettingsActivity;
import it.jalteno.PillReminderLite.contraception.ContraceptionW;
import it.jalteno.PillReminderLite.contraception.PillContraception;
import it.jalteno.PillReminderLite.providers.PillReminderProvider;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.Minutes;
import org.joda.time.Seconds;
import org.joda.time.DateTime;
import org.apache.log4j.Logger;

/**
 * Every method and field is static, so no instance is needed; the logger and the public static
 * fields are the only state shared between calls.
 */
@SuppressWarnings({"UnusedDeclaration", "BooleanMethodIsAlwaysInverted", "WeakerAccess", "unchecked", "ForLoopReplaceableByForEach"})
public class PillReminderDb {

    // Alarm kinds stored in alarm_type. scheduleAlarm keeps one alarm row per kind for FIRST and
    // SECOND, found by findAlarmIdByType, while NOTE rows are keyed by alarm_note_id so each note
    // has its own row.
    public static final int ALARM_TYPE_FIRST = 0;
    public static final int ALARM_TYPE_SECOND = 1;
    public static final int ALARM_TYPE_NOTE = 2;

    public static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    // The day-key pattern. dateFormatter prints a LocalDateTime's own year, month and day with it,
    // which is the same text SQLite's date() returns, so the bound argument and date(log_date,
    // 'unixepoch', 'localtime') compare equal for the same local day.
    public static final String DATE_PATTERN = "yyyy-MM-dd";

    private final static String LOG_TAG = "PillReminderDBHelper";
    private final static Logger LOG = Logger.getLogger(LOG_TAG);

    public static String DATE_COLUMN = "date";
    public static String OFFSET_COLUMN= "offset";

    // Treats the local wall-clock value as an instant through ReminderUtils.toZonedDateTime and
    // then re-expresses that same instant in UTC; withZone changes only how the fields read, not
    // getMillis, which is what toDbSeconds uses.
    public static DateTime toDateTime(LocalDateTime date) {
        return ReminderUtils.toZonedDateTime(date).withZone(org.joda.time.DateTimeZone.UTC);
    }

	// Inverse of toDateTime: the instant is shown in the device's default zone and the zone is
	// then dropped. In a zone two hours ahead of UTC, an instant at 06:00 UTC becomes a
	// LocalDateTime at 08:00.
	public static LocalDateTime toLocalDate(DateTime date) {
		return date.withZone(org.joda.time.DateTimeZone.getDefault()).toLocalDateTime();
	}

    // The argument is epoch seconds as written by toDbSeconds, not milliseconds: it is multiplied
    // by 1000 before the UTC instant is built. A stored 3600 becomes 3,600,000 ms, i.e. 01:00 UTC,
    // which reads as 03:00 in a zone two hours ahead. Every stored timestamp read back in this
    // class goes through here.
    public static LocalDateTime localDateFromMillis(long millis) {
        LOG.trace("getLocalDBDate(): millis: " + millis + " 1: " + new DateTime(millis * 1000L,
                org.joda.time.DateTimeZone.UTC) + " 2: " + new DateTime(millis * 1000L));
		return toLocalDate(new DateTime(millis * 1000L, org.joda.time.DateTimeZone.UTC));
    }

    // Integer division drops the millisecond part, so 08:00:00.750 is stored as the same second as
    // 08:00:00.000 and reads back without its milliseconds. Every timestamp column written in this
    // class goes through this conversion.
    public static long toDbSeconds(LocalDateTime date) {
        LOG.trace("getDBDate(): date: " + date);
        long millis = toDateTime(date).getMillis();
        return millis / 1000L;
    }

    public static org.joda.time.format.DateTimeFormatter dbDateFormatter() {
        return org.joda.time.format.DateTimeFormat.forPattern(DATE_PATTERN).withZoneUTC();
    }

    // Only LocalDateTime values are printed with this formatter, so the output is just the value's
    // own calendar day whatever its time; 23:59 and 00:01 of the same day print identically and
    // therefore select the same rows.
    public static org.joda.time.format.DateTimeFormatter dateFormatter() {
        return org.joda.time.format.DateTimeFormat.forPattern(DATE_PATTERN);
    }

    // Re-applies the contraception settings from the preferences, starting at their configured
    // start date. The log row for that date is always upserted; with updateAlarm set, every row
    // from that date on is also rewritten against the new settings, and the start day gets flag
    // bit 8.
    public static void updateAll(Context context, boolean updateAlarm) {
        // The context has to be a ContextWrapper (activities, services and the application object
        // are); any other Context makes this cast throw, and nothing in this method catches it.
        SharedPreferences appPreferences = SettingsActivity.getAppPreferences((ContextWrapper) context);
        LocalDateTime startDate = ReminderUtils.getStartDateFromSettings(appPreferences);
        ContraceptionW newContraception = new ContraceptionW(appPreferences);
        // Written before the rewrite so that the start day's row exists and is among the rows
        // updateContraceptionData re-evaluates from startDate on.
        PillReminderDb.saveContraceptionLog(context, startDate, newContraception);
        if (updateAlarm) {
            PillReminderDb.updateContraceptionData(context, startDate, newContraception);
            // This runs after updateContraceptionData, so the bit survives the rewrite that
            // clears bit 8.
            PillReminderDb.setContraceptionFlag(context, startDate, 8);
        }
    }

    // Creates or refreshes the day's row from whatever contraception ContraceptionManager reports
    // for that date, leaving log_planned_notification out of the written values.
    private static long createContraceptionRow(Context context, LocalDateTime date) {
        return upsertContraceptionLog(context, date, null,
                ContraceptionManager.getContraceptionFor(context).getContraceptionWrapper(date));
    }

    private static long saveContraceptionLog(Context context, LocalDateTime date, ContraceptionW contraception) {
        return upsertContraceptionLog(context, date, null, contraception);
    }

    // Like createContraceptionRow, but also records the planned notification instant;
    // scheduleAlarm uses it when the alarm's day has no log row yet.
    private static long saveContraceptionLogPlanned(Context context, LocalDateTime date, LocalDateTime plannedNotification) {
        return upsertContraceptionLog(context, date, plannedNotification,
                ContraceptionManager.getContraceptionFor(context).getContraceptionWrapper(date));
    }

    // Builds the contraception snapshot columns for the date, then inserts a row or updates the
    // one already on that local day, and returns its _id or -1 on any failure. Flags, offset,
    // delay and execution columns are not in the values, so an update leaves them as they were;
    // callers that need them changed follow up with their own update by the returned id.
    private static long upsertContraceptionLog(Context context, LocalDateTime date,
            LocalDateTime plannedNotification, ContraceptionW contraception) {
        long updateId = -1;
        LOG.trace("update(SQLiteDatabase db, String date, ContentValues values): entered");
        ContentResolver contentResolver = context.getContentResolver();
		SharedPreferences sharedPreferences = SettingsActivity.getAppPreferences((ContextWrapper) context);
        LOG.trace("update(SQLiteDatabase db, String date): entered");
        ContentValues values = new ContentValues();
        try {
            // Date
            values.put("log_date", toDbSeconds(date));
            values.put("log_contraception_day", contraception.getDayType(date));
            // Left out of the values when null, so an update does not erase a planned notification
            // stored earlier.
            if (plannedNotification != null)
                values.put("log_planned_notification", toDbSeconds(plannedNotification));
            // Notification
            values.put("log_notification_interval",
                    NotificationHelper.getNotificationRepeatInterval(context,
                            PillReminderDb.ALARM_TYPE_FIRST, sharedPreferences));
            // Contraception
            values.put("log_cont_startdate", toDbSeconds(contraception.getStartDate()));
            values.put("log_cont_active_days", contraception.getActiveDays());
            values.put("log_cont_duration_days", contraception.getDurationDays());
            values.put("log_cont_pause_days", contraception.getPauseDays());
            // For type 0 the wrapped contraception is cast to PillContraception; every other type
            // stores false here, whereas updateContraceptionData leaves the column unchanged for
            // them.
            if (contraception.getContraceptionType() == 0) // Pill Contraception
                values.put("log_cont_placebo",
                        ((PillContraception) contraception.getContraception()).isBackwardCalculation());
            else
                values.put("log_cont_placebo", false);
            values.put("log_cont_template", contraception.getType());
            values.put("log_cont_type", contraception.getContraceptionType());

            // Matching is by local day, so two calls with different times on the same day reach
            // the same row instead of creating a second one.
            updateId = findContraceptionLogId(
                    contentResolver,  date);
            if (updateId == -1) {
                // Insert
                LOG.trace("update(): inserting data in table: contraception_data");
                // The provider's insert result is a URI whose last path segment is the new _id. A
                // null URI or a non-numeric segment throws, and the method then returns -1.
                updateId = Long.parseLong(contentResolver.insert(
                        PillReminderProvider.CONTRACEPTION_DATA_URI, values)
                        .getLastPathSegment());
            } else {
                // Update
                LOG.trace("update(): updating data in table: contraception_data");
                // The number of updated rows is not checked; the id found above is returned even
                // if the update changed nothing.
                contentResolver.update(PillReminderProvider.CONTRACEPTION_DATA_URI,
                        values, "_id = ?", new String[]{ String.valueOf(updateId)} );
            }
        } catch (Exception e) {
            LOG.error("update(): Error on update data: ", e);
            updateId = -1;
        }
        return updateId;
    }

    // Returns the _id of a contraception_data row whose log_date falls on the same local day as
    // date, or -1 when there is none, when _id is null or when the query fails. The query has no
    // ordering, so if several rows share a day the one returned is whichever the provider yields
    // first.
    private static long findContraceptionLogId(ContentResolver contentResolver, LocalDateTime date) {
        Cursor cursor = null;
        long result = -1;
        try {
            org.joda.time.format.DateTimeFormatter dbDateFormatter = PillReminderDb.dateFormatter();
            cursor = contentResolver.query(
                    PillReminderProvider.CONTRACEPTION_DATA_URI,
                    new String[] { "_id" },
                    "date(log_date, 'unixepoch', 'localtime') = date(?)",
                    new String[] { dbDateFormatter.print(date) }, null);
            if (cursor != null) {
                LOG.trace("get_contraception_log_id(): log_date: " + date + " rows: "
                        + cursor.getCount());
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    try {
                        // An exception here leaves result at -1, which every caller treats as "no
                        // row for this day".
                        result = (!cursor.isNull(cursor.getColumnIndex("_id"))) ?
                                cursor.getLong(cursor.getColumnIndex("_id")) : -1;
                    } catch (Exception ignore) {
                    } finally {
                        LOG.trace("get_contraception_log_id(): result: " + result);
                    }
                }
            }

        } catch (Exception e) {
            LOG.error("get_contraception_log_id(): Error: ", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    // Records that the day's notification fired. The first call for a day stores the current time
    // in log_executed_notification; each later call only raises log_executed_notification_count,
    // so the stamp keeps the first firing. The row is created first when the day has none.
    public static void markNotificationExecuted(Context context, LocalDateTime date) {
        ContentResolver contentResolver = context.getContentResolver();
        LOG.debug("setNotificationExecuted(): date: " + date);

        try {
            long contraceptionId = findContraceptionLogId(contentResolver,
                    date);
            if (contraceptionId == -1) {
                LOG.debug("setNotificationExecuted(): contraception_data row not present => creating");
                contraceptionId = createContraceptionRow(context, date);
            }
            LOG.trace("setNotificationExecuted(): contraception_data_id: " + contraceptionId);
            ContentValues values = new ContentValues();
            // Re-reads the two columns by the id just resolved; if row creation failed the id is
            // -1, no row matches, and no update follows.
            Cursor cursor = contentResolver.query(
                    PillReminderProvider.CONTRACEPTION_DATA_URI,
                    new String[] { "log_executed_notification",
                            "log_executed_notification_count" }, "_id = ?",
                    new String[] { String.valueOf(contraceptionId) }, null);

            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    if (cursor.isNull(cursor
                            .getColumnIndex("log_executed_notification"))) {
                        LOG.debug("setNotificationExecuted(): EXECUTED_NOTIFICATION is null!");
                        values.put("log_executed_notification",
                                toDbSeconds(LocalDateTime.now()));
                    } else {
                        // When the stored count cannot be read, the counter restarts at 1;
                        // otherwise a stored 2 becomes 3.
                        long count;
                        try {
                            count = cursor.getLong(cursor
                                    .getColumnIndex("log_executed_notification_count")) + 1;
                        } catch (Exception ignore) {
                            count = 1;
                        }
                        LOG.debug("setNotificationExecuted(): EXECUTED_NOTIFICATION is not null => execution_count: "
                                + count);
                        values.put("log_executed_notification_count", count);
                    }
                    // Only one of the two columns is in values, so the other keeps its stored
                    // value.
                    contentResolver.update(
                            PillReminderProvider.CONTRACEPTION_DATA_URI, values,
                            "_id = ?", new String[] { String.valueOf(contraceptionId) });
                }
            } catch (Exception e) {
                LOG.error("setNotificationExecuted(): ", e);
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        } catch (Exception e) {
            LOG.error("setNotificationExecuted(): Error on update data: ", e);
        }
    }

    // Confirms the FIRST alarm's dose for the day. It acts only when date equals the stored
    // alarm_original exactly, down to the millisecond. It then stores the confirmation time, the
    // minute offset from the original time and flag bit 1, prunes history older than the retention
    // setting, and reloads the cached contraception and the widgets.
    public static void confirmNotification(Context context, LocalDateTime date) {
        ContentResolver contentResolver = context.getContentResolver();
        LocalDateTime pDate = getOriginalAlarm(context);
        LOG.debug("setNotificationConfirmed(): date: " + pDate);
        // A null pDate, when no FIRST alarm row exists, is never equal to date, so that case also
        // ends here with a warning.
        if (!date.equals(pDate)) {
            LOG.warn("setNotificationConfirmed(): date: " + pDate + " pdate: " + date
                    + " - not the same!!");
        } else {
            try {
                org.joda.time.format.DateTimeFormatter dbDateFormatter = PillReminderDb.dateFormatter();
                LocalDateTime closure_date = LocalDateTime.now();
                long contraceptionId = findContraceptionLogId(
                        contentResolver, pDate);
                if (contraceptionId == -1) {
                    LOG.debug("setNotificationConfirmed(): contraception_data row not present => creating");
                    contraceptionId = createContraceptionRow(context, pDate);
                }
                LOG.trace("setNotificationConfirmed(): contraception_data_id: " + contraceptionId);
                long offset = 0L;
                ContentValues values = new ContentValues();
                values.put("log_closed_notification",
                        toDbSeconds(closure_date));
                // Both times are cut to whole minutes before subtracting, so an original of
                // 08:00:40 confirmed at 08:07:10 gives 7; confirming before the original time
                // gives a negative value.
                offset = offsetBetweenDates(pDate, closure_date);
                LOG.debug("setNotificationConfirmed(): offset: " + offset);
                // Update
                int flags = getContraceptionFlags(context, pDate) | 1;
                values.put("log_offset", offset);
                values.put("log_contraception_flags", flags);
                // This update is applied on its own before the pruning batch, so if the batch
                // later fails the confirmation is still stored.
                contentResolver
                        .update(PillReminderProvider.CONTRACEPTION_DATA_URI, values,
                                "_id = ?", new String[] { String.valueOf(contraceptionId) });
                // Delete old history entries
                // Get the older history record
                ArrayList<ContentProviderOperation> ops = new ArrayList<>();
                // Element 0 is the cycle start before which history is dropped, or null when
                // retention is off or could not be worked out; element 1 is the log_cont_startdate
                // seconds of the newest row past retention.
                Object[] oldest_date = getOldestHistoryForDelete(context);
                if (oldest_date[0] != null) {
                    LOG.trace("setNotificationConfirmed(): oldest_date[0]: "
                            + oldest_date[0] + " oldest_date[1]: " + oldest_date[1]);
                    // Removes every row whose local day is before that cycle start.
                    ops.add(ContentProviderOperation
                            .newDelete(PillReminderProvider.CONTRACEPTION_DATA_URI)
                            .withSelection("date(log_date, 'unixepoch', 'localtime') < date(?)",
                                    new String[] { dbDateFormatter.print((LocalDateTime) oldest_date[0]) }).build());
                    // Rows still pointing at the old cycle's start seconds are moved to the
                    // surviving cycle start, after ContraceptionManager's addAlarmtimeToDateTime
                    // adjusts it. The match is exact equality on the stored seconds.
                    if ((Long) oldest_date[1] > 0) {
                        ops.add(ContentProviderOperation
                                .newUpdate(
                                        PillReminderProvider.CONTRACEPTION_DATA_URI)
                                .withValue(
                                        "log_cont_startdate",
                                        toDbSeconds(ContraceptionManager.getContraceptionFor(context).addAlarmtimeToDateTime(
                                                (LocalDateTime) oldest_date[0])))
                                .withSelection("log_cont_startdate= ?",
                                        new String[] { String.valueOf((Long) oldest_date[1]) }).build());
                    }
                }
                // With retention off the list is empty, and applying it changes nothing.
                contentResolver.applyBatch(PillReminderProvider.AUTHORITY, ops);
                LOG.info("Notification confirmed on date " + pDate
                        + " with minutes offset: " + offset);
                // Runs after the writes so the cached contraception data is rebuilt from the
                // updated rows before the widgets redraw.
                ContraceptionManager.reload();
                ReminderUtils.updateWidgets(context);
            } catch (Exception e) {
                LOG.error("setNotificationConfirmed(): Error on update data: ", e);
            }
        }
    }

    // Parses two strings with the pattern from ReminderUtils.getDateTimePattern and hands them to
    // offsetBetweenDates; an unparsable string gives -2.
    private static int offsetBetweenFormatted(String from, String to) {
        int offset;
        try {
            org.joda.time.format.DateTimeFormatter formatter = org.joda.time.format.DateTimeFormat.forPattern(
                    ReminderUtils.getDateTimePattern()).withOffsetParsed();
            LocalDateTime dateFrom = formatter.parseLocalDateTime(from);
            LocalDateTime dateTo = formatter.parseLocalDateTime(to);
            offset = offsetBetweenDates(dateFrom, dateTo);
        } catch (Exception e) {
            LOG.error("calculate_offset(): Exception: ", e);
            offset = -2;
        }
        return offset;
    }

    // Returns -2 on any exception. Callers write the result straight into log_offset. The value
    // from getMinutes() is kept as an int.
    private static int offsetBetweenDates(LocalDateTime from, LocalDateTime to) {
        int offset;
        try {
            // Seconds and milliseconds are zeroed first, so the result counts minute boundaries
            // crossed: 08:00:59 to 08:01:00 gives 1, while 08:00:00 to 08:00:59 gives 0. The
            // difference is taken between two instants, so it is elapsed time.
            DateTime from_dt = ReminderUtils.toZonedDateTime(
                    from.withSecondOfMinute(0).withMillisOfSecond(0));
            DateTime to_dt = ReminderUtils.toZonedDateTime(
                    to.withSecondOfMinute(0).withMillisOfSecond(0));
            Minutes duration = Minutes.minutesBetween(from_dt, to_dt);
            offset = duration.getMinutes();
            LOG.trace("calculate_offset(): result: " + offset);
        } catch (Exception e) {
            LOG.error("calculate_offset(): Exception: ", e);
            offset = -2;
        }
        return offset;
    }

    // Returns every logged column for the rows on date's local day, or null when the query throws.
    // The caller owns the returned cursor and has to close it.
    public static Cursor queryLogDetail(ContentResolver contentResolver, LocalDateTime date) {
        Cursor cursor = null;

        try {
            org.joda.time.format.DateTimeFormatter dbDateFormatter = dateFormatter();
            LOG.trace("getLogDetailData(): date: " + date + " format: "
                    + dbDateFormatter.print(date)
                    + " dateFormatterDB-timezone: " + dbDateFormatter.getZone());
            cursor = contentResolver
                    .query(PillReminderProvider.CONTRACEPTION_DATA_URI,
                            new String[] {
                                    "log_date",
                                    "log_offset",
                                    "log_planned_notification",
                                    "log_executed_notification",
                                    "log_executed_notification_count",
                                    "log_closed_notification",
                                    "log_notification_interval",
                                    "log_cont_startdate",
                                    "log_cont_type",
                                    "log_cont_template",
                                    "log_cont_active_days",
                                    "log_cont_pause_days",
                                    "log_cont_duration_days",
                                    "log_cont_placebo",
                                    "log_delay_notification_min",
                                    "log_contraception_flags", },
                                    "date(log_date, 'unixepoch', 'localtime') = date(?)",
                                    new String[] { dbDateFormatter.print(date) }, null);

            if (cursor != null) {
                LOG.trace("getLogDetailData(): rows: " + cursor.getCount());
            }
        } catch (Exception e) {
            LOG.error("getLogDetailData(): Error on get data: ", e);
        }
        return cursor;
    }

    // Rows come from LOG_DATA_URI, limited to days with a stored log_offset and ordered newest
    // first; a day whose offset was nulled by clearContraceptionTaken drops out. Returns null on
    // failure, and the caller closes the cursor.
    public static Cursor queryListData(
            ContentResolver contentResolver) {
        Cursor cursor;
        try {
            cursor = contentResolver.query(PillReminderProvider.LOG_DATA_URI, new String[]{
                    "contraception_data._id",
                    "contraception_data.log_date",
                    "contraception_data.log_offset",
                    "contraception_data.log_contraception_flags",
                    "count(note._id) as note_count, count(note.note_alarm_time) as note_count_reminder"
            },"log_offset is not null", null, "log_date desc");
        } catch (Exception e) {
            LOG.error("getListData(): Error on get data: ", e);
            cursor = null;
        }
        return cursor;
    }

    // Mean of all stored offsets, rounded by SQLite's round(), which rounds halves away from zero:
    // offsets 3 and 4 give 3.5 and then 4. Returns -1 when no offset exists or the query fails.
    public static long averageOffset(ContentResolver contentResolver) {
        Cursor c = null;
        long avg = -1;
        try {
            c = contentResolver.query(PillReminderProvider.CONTRACEPTION_DATA_URI, new String[] {
                    "round(avg(log_offset)) as average", "count(log_offset) as cnt" },
                    "log_offset is not null", null, null);
            if (c != null) {
                LOG.trace("getAvgOffset(): cResult.getCount(): " + c.getCount());
                // Checking cnt separates the empty case, since avg() over no rows yields NULL
                // while count() yields 0.
                if (c.moveToFirst() && (c.getLong(c.getColumnIndex("cnt")) > 0)) {
                    avg = c.getLong(c.getColumnIndex("average"));
                }
            }
        } catch (Exception e) {
            LOG.error("getAvgOffset(): Error on get data: ", e);
            avg = -1;
        } finally {
            if (c != null)
                c.close();
        }
        LOG.trace("getAvgOffset(): " + avg);
        return avg;
    }

    // Takes the element at index count/2 of the offsets sorted ascending, using a LIMIT/OFFSET
    // clause carried in the sort-order argument. With 5 offsets that is index 2, the third
    // smallest; with offsets 1, 2, 5 and 9 it is index 2, i.e. 5, the upper of the two middle
    // values, with no averaging. Returns -1 when there is no row or the query fails.
    public static long medianOffset(ContentResolver contentResolver) {
        Cursor c = null;
        long median = -1;
        try {
            c = contentResolver
                    .query(PillReminderProvider.CONTRACEPTION_DATA_URI, new String[] { "log_offset as average" },
                            "log_offset is not null", null,
                            "log_offset LIMIT 1 OFFSET " +
                                    "(SELECT COUNT(*) FROM contraception_data WHERE log_offset IS NOT NULL) / 2");
            if (c != null) {
                LOG.trace("getMedianOffset(): cResult.getCount(): " + c.getCount());
                if (c.moveToFirst()) {
                    median = c.getLong(c.getColumnIndex("average"));
                }
            }

        } catch (Exception e) {
            LOG.error("getMedianOffset(): Error on get data: ", e);
            median = -1;
        }
        finally {
            if (c != null)
                c.close();
        }
        LOG.trace("getMedianOffset(): " + median);
        return median;
    }

    // Passes only the two printed days as selection arguments with no selection string, so the
    // query behind CALENDAR_DATA_URI decides how they are used. Returns null on failure;
    // parseCalendarData reads the result and the caller closes it.
    public static Cursor queryCalendarData(Context context, LocalDateTime startDate, LocalDateTime endDate) {
        Cursor cursor;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            org.joda.time.format.DateTimeFormatter dbDateFormatter = dateFormatter();
            String sStartDate = dbDateFormatter.print(startDate);
            String sEndDate = dbDateFormatter.print(endDate);
            cursor = contentResolver.query(PillReminderProvider.CALENDAR_DATA_URI, null, null,
                    new String[] { sStartDate, sEndDate }, null);
        } catch (Exception e) {
            LOG.error("getCalendarData(): Error: ", e);
            cursor = null;
        }
        return cursor;
    }

    // Turns each calendar row into an Object[7] keyed by its local day string: day type (-1 if
    // absent), flags (0), contraception type (-1), start date as LocalDateTime (null), template
    // string, then note_id and note_reminder (0). Each slot is read in its own try, so a missing
    // column only defaults that slot. Rows without log_date are skipped, a later row for the same
    // day replaces an earlier one, and the cursor is left open for the caller.
    public static HashMap parseCalendarData(Cursor cursor) {
        org.joda.time.format.DateTimeFormatter dbDateFormatter;
        HashMap hashMap = new HashMap();
        try {
            dbDateFormatter = dateFormatter();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Object[] data = new Object[7];
                    try {
                        data[0] = (!cursor.isNull(cursor.getColumnIndex("log_contraception_day")))
                                ? cursor.getInt(cursor.getColumnIndex("log_contraception_day"))
                                : -1;
                    } catch (Exception e2) {
                        data[0] = -1;
                    }
                    try {
                        data[1] = (!cursor.isNull(cursor.getColumnIndex("log_contraception_flags")))
                                ? cursor.getInt(cursor.getColumnIndex("log_contraception_flags"))
                                : 0;
                    } catch (Exception e3) {
                        data[1] = 0;
                    }
                    try {
                        data[2] = (!cursor.isNull(cursor.getColumnIndex("log_cont_type")))
                                ? cursor.getInt(cursor.getColumnIndex("log_cont_type"))
                                : -1;
                    } catch (Exception e4) {
                        data[2] = -1;
                    }
                    try {
                        data[3] = (!cursor.isNull(cursor.getColumnIndex("log_cont_startdate")))
                                ? localDateFromMillis(cursor.getLong(
                                cursor.getColumnIndex("log_cont_startdate")))
                                : null;
                    } catch (Exception e5) {
                        data[3] = null;
                    }
                    try {
                        data[4] = cursor.getString(
                                cursor.getColumnIndex("log_cont_template"));
                    } catch (Exception e7) {
                        data[4] = "";
                    }
                    try {
                        // The fallback 0 is boxed as an Integer, whereas a successful read stores
                        // a Long.
                        data[5] = cursor.getLong(cursor.getColumnIndex("note_id"));
                    } catch (Exception e8) {
                        data[5] = 0;
                    }
                    try {
                        data[6] = cursor.getLong(cursor.getColumnIndex("note_reminder"));
                    } catch (Exception e9) {
                        data[6] = 0;
                    }
                    try {
                        if (!cursor.isNull(cursor.getColumnIndex("log_date")))
                            hashMap.put(dbDateFormatter.print(localDateFromMillis(
                                    cursor.getLong(cursor.getColumnIndex("log_date")))), data);
                    } catch (Exception ignore) {
                    }
                }
            }
        } catch (Exception e) {
            LOG.error("parseCalendarData(): Error: ", e);
        }
        return hashMap;
    }

    // Same day-keyed layout as parseCalendarData, without the note slots. Rows arrive in log_date
    // order, so the last row of a day wins. A failing query throws to the caller instead of
    // returning an empty map.
    public static HashMap getContraceptionLogMap(Context context,
                                                 LocalDateTime startDate, LocalDateTime endDate) {
        ContentResolver contentResolver = context.getContentResolver();
        HashMap hashMap = new HashMap();
        Cursor cursor = null;
        try {
            org.joda.time.format.DateTimeFormatter dbDateFormatter = dateFormatter();
            String sStartDate = dbDateFormatter.print(startDate);
            String sEndDate = dbDateFormatter.print(endDate);
            // between is inclusive at both ends, so rows on startDate and on endDate are both
            // returned.
            cursor = contentResolver
                    .query(PillReminderProvider.CONTRACEPTION_DATA_URI,
                            new String[] { "log_date", "log_contraception_day",
                                    "log_contraception_flags", "log_cont_type",
                                    "log_cont_startdate", "log_cont_template", },
                                    "date(log_date, 'unixepoch', 'localtime') between date(?) and date(?)",
                                    new String[] { sStartDate, sEndDate },
                            "log_date asc");
            if (cursor != null) {
                LOG.trace("getContraceptionLogData(): startDate: " + startDate + " endDate: "
                        + endDate + " sStartDate: " + sStartDate + " sEndDate: " + sEndDate
                        + " rows: " + cursor.getCount());
                while (cursor.moveToNext()) {
                    Object[] data = new Object[5];
                    try {
                        data[0] = (!cursor.isNull(cursor.getColumnIndex("log_contraception_day")))
                                ? cursor.getInt(cursor.getColumnIndex("log_contraception_day"))
                                : -1;
                    } catch (Exception e) {
                        data[0] = -1;
                    }
                    try {
                        data[1] = (!cursor.isNull(cursor.getColumnIndex("log_contraception_flags")))
                                ? cursor.getInt(cursor.getColumnIndex("log_contraception_flags"))
                                : 0;
                    } catch (Exception e) {
                        data[1] = 0;
                    }
                    try {
                        data[2] = (!cursor.isNull(cursor.getColumnIndex("log_cont_type")))
                                ? cursor.getInt(cursor.getColumnIndex("log_cont_type"))
                                : -1;
                    } catch (Exception e) {
                        data[2] = -1;
                    }
                    try {
                        data[3] = (!cursor.isNull(cursor.getColumnIndex("log_cont_startdate")))
                                ? localDateFromMillis(cursor.getLong(cursor.getColumnIndex(
                                "log_cont_startdate")))
                                : null;
                    } catch (Exception e) {
                        data[3] = null;
                    }
                    try {
                        data[4] = cursor.getString(
                                cursor.getColumnIndex("log_cont_template"));
                    } catch (Exception e) {
                        data[4] = "";
                    }
                    try {
                        if (!cursor.isNull(cursor.getColumnIndex("log_date")))
                            hashMap.put(dbDateFormatter.print(localDateFromMillis(
                                    cursor.getLong(cursor.getColumnIndex("log_date")))),
                                    data);
                    } catch (Exception ignore) {
                    }
                }
            }
        } finally {
            // The cursor is closed here, but query exceptions are not caught and reach the caller.
            if (cursor != null)
                cursor.close();
        }
        return hashMap;
    }

    // Reports flag bit 1 of the first row on date's local day, and false when the day has no row.
    // Query exceptions are not caught and reach the caller after the cursor is closed.
    public static boolean isTaken(Context context, LocalDateTime date) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        int flags;
        boolean result = false;
        try {
            org.joda.time.format.DateTimeFormatter dbDateFormatter = dateFormatter();
            String sDate = dbDateFormatter.print(date);
            LOG.trace("wasContraceptionTaken(): date: " + date + " sDate: " + sDate);
            cursor = contentResolver.query(
                    PillReminderProvider.CONTRACEPTION_DATA_URI,
                    new String[] { "log_contraception_flags" },
                    "date(log_date, 'unixepoch', 'localtime') = date(?)",
                    new String[] { sDate }, null);
            if (cursor != null) {
                LOG.trace("wasContraceptionTaken(): rows: " + cursor.getCount());
                if (cursor.moveToFirst()) {
                    LOG.trace("wasContraceptionTaken(): flags: " +
                            cursor.getInt(cursor.getColumnIndex("log_contraception_flags")));
                    flags = cursor.getInt(cursor
                            .getColumnIndex("log_contraception_flags"));
                    // Flags 5 (bits 1 and 4) give true; flags 4 alone give false.
                    result = (flags & 1) == 1;
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    // Returns the _id of the first alarm row of the given type, or -1 when there is none or the
    // lookup fails. scheduleAlarm relies on this to update FIRST and SECOND in place instead of
    // inserting a second row.
    public static int findAlarmIdByType(ContentResolver contentResolver, int alarmType) {
        Cursor cursor = null;
        int result = -1;
        try {
            cursor = contentResolver.query(PillReminderProvider.ALARM_URI,
                    new String[] { "_id" }, "alarm_type = ?",
                    new String[] { String.valueOf(alarmType) }, null);
            if (cursor != null) {
                LOG.trace("get_alarm_id(): alarm_type: " + alarmType + " rows: "
                        + cursor.getCount());
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    try {
                        result = (!cursor.isNull(cursor.getColumnIndex("_id"))) ?
                                cursor.getInt(cursor.getColumnIndex("_id")) : -1;
                    } catch (Exception ignore) {
                    } finally {
                        LOG.trace("get_alarm_id(): result: " + result);
                    }
                }
            }

        } catch (Exception e) {
            LOG.error("get_alarm_id(): Error: ", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    // Same lookup for the NOTE alarm bound to one note id; editNote uses it to choose between
    // inserting and updating the note's alarm.
    public static int findAlarmIdByNoteId(ContentResolver contentResolver, long note_id) {
        Cursor cursor = null;
        int result = -1;
        try {
            cursor = contentResolver.query(PillReminderProvider.ALARM_URI,
                    new String[]{"_id"}, "alarm_type = ? and alarm_note_id = ?",
                    new String[]{String.valueOf(PillReminderDb.ALARM_TYPE_NOTE),
                            String.valueOf(note_id)}, null);
            if (cursor != null) {
                LOG.trace("get_alarmid_from_noteid(): note: " + note_id + " rows: "
                        + cursor.getCount());
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    try {
                        result = (!cursor.isNull(cursor.getColumnIndex("_id"))) ?
                                cursor.getInt(cursor.getColumnIndex("_id")) : -1;
                    } catch (Exception ignore) {
                    } finally {
                        LOG.trace("get_alarm_id(): result: " + result);
                    }
                }
            }
        } catch (Exception e) {
            LOG.error("get_alarm_id(): Error: ", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    // Shorthand for scheduleAlarm with no note, meant for the FIRST and SECOND kinds.
    public static int scheduleAlarmDefault(Context context, int alarm_type, LocalDateTime original, LocalDateTime target, String title,
                                           String message) {
        return scheduleAlarm(context, alarm_type, original, target, title, message, -1L);
    }

    // Stores an alarm and returns its row id. The log row for original's day is made to exist
    // first, and its id goes into alarm_log_id; the alarm row is then updated in place when one
    // already matches (per type for FIRST and SECOND, per note for NOTE) or inserted otherwise.
    // Returns -1 on failure.
    public static int scheduleAlarm(Context context, int alarm_type, LocalDateTime original, LocalDateTime target,
                                    String title, String message, long note) {
        ContentResolver contentResolver = context.getContentResolver();
        int result = -1;
        try {
            ContentValues values = new ContentValues();
            long contraception_id = PillReminderDb.findContraceptionLogId(contentResolver, original);
            // The planned notification is written only when the day had no log row; an existing
            // row keeps its stored planned time.
            if (contraception_id == -1)
                contraception_id = PillReminderDb.saveContraceptionLogPlanned(context,  original, target);
            values.put("alarm_log_id", contraception_id);
            values.put("alarm_title", title);
            values.put("alarm_message", message);
            values.put("alarm_type", alarm_type);
            values.put("alarm_original", PillReminderDb.toDbSeconds(original));
            values.put("alarm_target", PillReminderDb.toDbSeconds(target));
            // Any other type logs a warning and leaves result at -1, which leads to the insert
            // below.
            switch (alarm_type) {
                case ALARM_TYPE_FIRST:
                case ALARM_TYPE_SECOND:
                    result = findAlarmIdByType(contentResolver, alarm_type);
                    break;
                case ALARM_TYPE_NOTE:
                    result = findAlarmIdByNoteId(contentResolver, note);
                    // alarm_note_id is put only for NOTE, so updating a FIRST or SECOND row leaves
                    // that column unchanged.
                    values.put("alarm_note_id", note);
                    break;
                default:
                    LOG.warn("setAlarm(): called for unsupported alarm type!");
                    result = -1;
                    break;
            }
            if (result == -1) {
                // As in upsertContraceptionLog, the new id is the last path segment of the insert
                // URI.
                result = Integer
                        .parseInt(((contentResolver
                                .insert(PillReminderProvider.ALARM_URI, values)))
                                .getLastPathSegment());
            } else {
                contentResolver.update(PillReminderProvider.ALARM_URI,
                        values, "_id = ?",
                        new String[] { String.valueOf(result) });
            }
        } catch (Exception e) {
            LOG.error("setAlarm(): Exception: ", e);
        }
        return result;
    }

    // Handles only SECOND and NOTE; FIRST is delayed through setInternalDelay. The new target
    // depends only on ag.u_() and delay, never on the stored target. An alarm_id of -1 writes
    // nothing and returns false.
    private static boolean delayAlarm(Context context, int alarm_id, int alarm_type, int delay) {
        ContentResolver contentResolver = context.getContentResolver();
        boolean result = false;
        try {
            ContentValues values = new ContentValues();
            // A delay of 15 minutes requested at 10:02:30 stores a target of 10:17:30.
            values.put(
                    "alarm_target",
                    PillReminderDb.toDbSeconds(LocalDateTime.now()
                            .plusMinutes(delay)));
            switch (alarm_type) {
                case ALARM_TYPE_SECOND:
                case ALARM_TYPE_NOTE:
                    // The result is true only when the update matched a row.
                    if (alarm_id > -1) {
                        result = contentResolver.update(PillReminderProvider.ALARM_URI, values,
                                        "_id = ?", new String[]{String.valueOf(alarm_id)}) > 0;
                    }
                    break;
                default:
                    LOG.warn("delayAlarm(): called for unsupported alarm type!");
                    result = false;
                    break;
            }
        } catch (Exception e) {
            LOG.error("delayAlarm(): Exception: ", e);
            result = false;
        }
        return result;
    }

    // Reads the FIRST alarm's original time; confirmNotification compares its date argument
    // against this value.
    public static LocalDateTime getOriginalAlarm(Context context) {
        return getOriginalAlarmForType(context, ALARM_TYPE_FIRST);
    }

    // Returns alarm_original of the first alarm row of that type as a LocalDateTime, or null when
    // there is no row, the column is null or the read fails.
    public static LocalDateTime getOriginalAlarmForType(Context context, int alarm_type) {
        ContentResolver contentResolver = context.getContentResolver();
        LocalDateTime result = null;
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(PillReminderProvider.ALARM_URI,
                    new String[] { "alarm_original" }, "alarm_type = ?",
                    new String[] { String.valueOf(alarm_type) }, null);
            if (cursor != null) {
                LOG.trace("getOriginalAlarm(): rows: " + cursor.getCount());
                if (cursor.moveToFirst()) {
                    try {
                        result = (!cursor.isNull(cursor
                                .getColumnIndex("alarm_original"))) ?
                                PillReminderDb.localDateFromMillis(
                                        cursor.getLong(cursor
                                                .getColumnIndex("alarm_original"))) : null;
                    } catch (Exception ignored) {
                    } finally {
                        LOG.trace("getOriginalAlarm(): type="+alarm_type+", result=" + result);
                    }
                }
            }
        } catch (Exception e) {
            LOG.error("getOriginalAlarm(): Exception: ", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    public static LocalDateTime getTargetAlarm(Context context) {
        return getTargetAlarmForType(context, ALARM_TYPE_FIRST);
    }

    // Same lookup as getOriginalAlarmForType but for alarm_target, the column delayAlarm moves; it
    // is null in the same cases.
    public static LocalDateTime getTargetAlarmForType(Context context, int alarm_type) {
        LocalDateTime result = null;
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            cursor = contentResolver.query(PillReminderProvider.ALARM_URI,
                    new String[] { "alarm_target" }, "alarm_type = ?",
                    new String[] { String.valueOf(alarm_type) }, null);
            if (cursor != null) {
                LOG.trace("getTargetAlarm(): rows: " + cursor.getCount());
                if (cursor.moveToFirst()) {
                    try {
                        result = (!cursor.isNull(cursor.getColumnIndex("alarm_target"))) ?
                                PillReminderDb.localDateFromMillis(cursor
                                        .getLong(cursor.getColumnIndex("alarm_target"))) : null;
                        LOG.trace("getTargetAlarm(): target alarm: " + result);
                    } catch (Exception ignored) {

                    }
                }
            }
        } catch (Exception e) {
            LOG.error("getTargetAlarm(): Exception: ", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    // Marks a day as taken outside the notification flow. The day is first passed through
    // addAlarmtimeToDateTime; flag bits 1 and 0x10 are ORed in, the closure time is stored, and
    // the minute offset runs from that adjusted time to closure_date. Returns true only if a row
    // was updated.
    public static boolean setContraceptionTaken(Context context, LocalDateTime pdate, LocalDateTime closure_date) {
        ContentResolver contentResolver = context.getContentResolver();
        LOG.trace("setContraceptionTaken(): Entered");
        boolean result = false;
        try {
            ContentValues values = new ContentValues();
            LocalDateTime date = ContraceptionManager.getContraceptionFor(context).addAlarmtimeToDateTime(pdate);
            // Read before the row may be created below; when the day has no row this yields 0, so
            // the stored flags become 0x11.
            int flags = getContraceptionFlags(context, date) | 1
                    | 0x10;
            values.put("log_contraception_flags", flags);
            values.put("log_closed_notification",
                    toDbSeconds(closure_date));
            // With an adjusted time of 08:00 and a closure at 09:30, the offset is 90.
            long offset = offsetBetweenDates(date, closure_date);
            LOG.debug("setContraceptionTaken(): offset: " + offset + " flags: "
                    + flags);
            values.put("log_offset", offset);
            long contraceptionId = findContraceptionLogId(
                    contentResolver, date);
            if (contraceptionId == -1) {
                contraceptionId = createContraceptionRow(context, date);
            }
            result =
                contraceptionId != -1 &&
                contentResolver.update(
                        PillReminderProvider.CONTRACEPTION_DATA_URI, values,
                        "_id = ?", new String[] { String.valueOf(contraceptionId) }) > 0;
        } catch (Exception e) {
            LOG.error("setContraceptionTaken(): Exception: ", e);
        }
        return result;
    }

    // Undoes the taken state: bits 1, 0x10 and 0x20 are cleared while other bits stay, and the
    // closure time and offset become NULL. Because the list and the offset statistics select only
    // rows with log_offset set, the day leaves them.
    public static boolean clearContraceptionTaken(Context context, LocalDateTime date) {
        ContentResolver contentResolver = context.getContentResolver();
        LOG.trace("setContraceptionTaken(): Entered");
        boolean result = false;
        try {
            ContentValues values = new ContentValues();
            date = ContraceptionManager.getContraceptionFor(context).addAlarmtimeToDateTime(date);
            // Flags 0x15 (bits 1, 4 and 0x10) become 0x04.
            int flags = getContraceptionFlags(context, date) & ~0x10
                    & ~1
                    & ~0x20;
            values.put("log_contraception_flags", flags);
            values.putNull("log_closed_notification");
            values.putNull("log_offset");
            long contraceptionId = findContraceptionLogId(
                    contentResolver, date);
            if (contraceptionId == -1) {
                contraceptionId = createContraceptionRow(context, date);
            }
            result =
                contraceptionId != -1 &&
                contentResolver.update(
                        PillReminderProvider.CONTRACEPTION_DATA_URI, values,
                        "_id = ?", new String[]{String.valueOf(contraceptionId)}) > 0;
        } catch (Exception e) {
            LOG.error("setContraceptionTaken(): Exception: ", e);
        }
        return result;
    }

    // Takes log_cont_startdate from the row with the lowest _id, i.e. the earliest inserted, not
    // the smallest start date despite the alias. A zero, negative, unreadable or missing value
    // falls back to the start date in the settings; an exception from the query itself leaves the
    // result null.
    public static LocalDateTime getOldestStartdate(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        LocalDateTime result = null;
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(
                    PillReminderProvider.CONTRACEPTION_DATA_URI,
                    new String[] { "log_cont_startdate as min_startdate" },
                    null, null, "_id asc limit 1"
            );
            if (cursor != null) {
                LOG.trace("getOldestContraceptionStartdate(): rows: " + cursor.getCount());
                if (cursor.moveToFirst()) {
                    try {
                        long stdate = cursor.getLong(cursor.getColumnIndex("min_startdate"));
                        result = (stdate>0) ? PillReminderDb.localDateFromMillis(stdate) : null;
                    } catch (Exception ignored) {
                    } finally {
                        LOG.trace("getOldestContraceptionStartdate(): oldeststartdate: " + result);
                    }
                }
            }
            if (result==null) {
                result = ReminderUtils.getStartDateFromSettings(
                        SettingsActivity.getAppPreferences((ContextWrapper) context));
            }
            LOG.trace("getOldestContraceptionStartdate(): result: " + result);
        } catch (Exception e) {
            LOG.error("getOldestContraceptionStartdate(): ", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    // Returns a ContraceptionW built from type, start date and template of a row on date's exact
    // local day, the latest by log_date if there are several, or null when there is none or on
    // error.
    public static ContraceptionW getContraceptionHistory(Context context, LocalDateTime date) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        ContraceptionW result = null;
        try {
            org.joda.time.format.DateTimeFormatter dbDateFormatter = dateFormatter();
            cursor = contentResolver.query(PillReminderProvider.CONTRACEPTION_DATA_URI,
                    new String[] { "log_cont_type", "log_cont_startdate", "log_cont_template" },
                    "date(log_date, 'unixepoch', 'localtime') = date(?)",
                    new String[] { dbDateFormatter.print(date) },
                    "log_date desc limit 1");

            if (cursor != null) {
                LOG.trace("getContraceptionHistoryData(): startDate: " +
                        date + " rows: " + cursor.getCount());
                result = (cursor.getCount() > 0) ? new ContraceptionW(cursor) : null;
            }

        } catch (Exception e) {
            LOG.error("getContraceptionHistoryData(): ", e);
            result = null;
        } finally {
                if (cursor != null)
                    cursor.close();
        }
        return result;
    }

    // With a date, takes the latest row on or before that local day, so a day without its own row
    // gets the contraception of the last earlier row; a null date takes the latest row overall.
    // Returns null when nothing matches or on error.
    public static ContraceptionW getContraception(Context context, LocalDateTime date) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        ContraceptionW result = null;
        try {
            org.joda.time.format.DateTimeFormatter dbDateFormatter = dateFormatter();
            if (date == null) {
                cursor = contentResolver.query(
                        PillReminderProvider.CONTRACEPTION_DATA_URI,
                        new String[] { "log_cont_type", "log_cont_startdate", "log_cont_template" },
                        null, null, "log_date desc limit 1");
            } else {
                cursor = contentResolver.query(
                        PillReminderProvider.CONTRACEPTION_DATA_URI,
                        new String[] { "log_cont_type", "log_cont_startdate",
                                "log_cont_template", },
                        "date(log_date, 'unixepoch', 'localtime') <= date(?)",
                        new String[] { dbDateFormatter.print(date) },
                        "log_date desc limit 1");
            }

            if (cursor != null) {
                LOG.trace("getLatestContraceptionData(): date: " +
                        date + " rows: " + cursor.getCount());
                result = (cursor.getCount() > 0) ? new ContraceptionW(cursor) : null;
            }

        } catch (Exception e) {
            LOG.error("getLatestContraceptionData(): ", e);
            result = null;
        } finally {
                if (cursor != null)
                    cursor.close();
        }
        return result;
    }

    // Returns log_contraception_flags of the first row on date's local day, or 0 when there is
    // none or the read fails. Callers OR or mask bits on top of this, so a missing row starts from
    // 0.
    public static int getContraceptionFlags(Context context, LocalDateTime date) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        int result = 0;
        try {
            org.joda.time.format.DateTimeFormatter dbDateFormatter = dateFormatter();
            cursor = contentResolver
                    .query(PillReminderProvider.CONTRACEPTION_DATA_URI,
                            new String[] { "log_contraception_flags" },
                            "date(log_date, 'unixepoch', 'localtime') = date(?)",
                            new String[] { dbDateFormatter.print(date) }, null);

            if (cursor != null) {
                LOG.trace("getContraceptionFlags(): startDate: " + date + " rows: "
                        + cursor.getCount());
                result = (cursor.moveToFirst()) ?
                        cursor.getInt(cursor
                                .getColumnIndex("log_contraception_flags")) : 0;
            }

        } catch (Exception e) {
            LOG.error("getContraceptionFlags(): ", e);
            result = 0;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        LOG.trace("getContraceptionFlags(): result: " + result);
        return result;
    }

    // True when the day's row has a log_executed_notification stamp; markNotificationExecuted sets
    // it, and setInternalDelay and removeDelay clear it.
    public static boolean wasNotificationExecuted(Context context, LocalDateTime date) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        boolean result = false;
        try {
            org.joda.time.format.DateTimeFormatter dbDateFormatter = dateFormatter();
            cursor = contentResolver.query(
                    PillReminderProvider.CONTRACEPTION_DATA_URI,
                    new String[] { "log_executed_notification" },
                    "date(log_date, 'unixepoch', 'localtime') = date(?)",
                    new String[] { dbDateFormatter.print(date) }, null);

            if (cursor != null) {
                LOG.trace("wasNotificationExecuted(): date: " + date + " rows: "
                        + cursor.getCount());
                if (cursor.moveToFirst()) {
                    result = !cursor.isNull(cursor
                            .getColumnIndex("log_executed_notification"));
                }
            }

        } catch (Exception e) {
            LOG.error("wasNotificationExecuted(): ", e);
            result = false;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    // Restarts the cycle on the given day: the contraception in force there gets that day as its
    // start date, every row from it on is rewritten, and the day gets flag bit 2. Returns true
    // only if the final flag update hit a row.
    public static boolean skipContraceptionPause(Context context, LocalDateTime pdate) {
        ContentResolver contentResolver = context.getContentResolver();
        LOG.trace("skipContraceptionPause(): Entered");
        boolean result = false;
        try {
            ContentValues values = new ContentValues();
            LocalDateTime date = ContraceptionManager.getContraceptionFor(context).addAlarmtimeToDateTime(pdate);
            ContraceptionW cn = ContraceptionManager.getContraceptionFor(context).getContraceptionWrapper(date);
            // The cycle restarts on this date
            cn.setStartDate(date);
            PillReminderDb.updateContraceptionData(context, date, cn);
            // Same order as setContraceptionFlag: the rewrite has already cleared bit 2 on this
            // day before the flags are read.
            int flags = getContraceptionFlags(context, date)
                    | 2;
            values.put("log_contraception_flags", flags);
            // The day's row is upserted with the restarted contraception after the rewrite, so it
            // exists even if the rewrite deleted it, and its id is where the flags go.
            long contraceptionId = PillReminderDb.saveContraceptionLog(context, date, cn);
            result =
                    (contraceptionId != -1) &&
                contentResolver.update(
                        PillReminderProvider.CONTRACEPTION_DATA_URI,
                        values, "_id = ?",
                        new String[] { String.valueOf(contraceptionId) }) > 0;
        } catch (Exception e) {
            LOG.error("skipContraceptionPause(): Exception: ", e);
        }
        return result;
    }

    // Same sequence as skipContraceptionPause, but the day is marked with bit 8, the bit updateAll
    // also sets on its start date.
    public static boolean startNewContraceptionCycle(Context context, LocalDateTime pdate) {
        ContentResolver contentResolver = context.getContentResolver();
        LOG.trace("newContraceptionCycle(): Entered");
        boolean result = false;
        try {
            ContentValues values = new ContentValues();
            LocalDateTime date = ContraceptionManager.getContraceptionFor(context).addAlarmtimeToDateTime(pdate);
            ContraceptionW cn = ContraceptionManager.getContraceptionFor(context).getContraceptionWrapper(date);
            // The cycle restarts on this date
            cn.setStartDate(date);
            PillReminderDb.updateContraceptionData(context, date, cn);
            // Read after the rewrite, which has already cleared bits 2 and 8 on this day, so only
            // bit 8 is set afresh here and an earlier bit 2 does not survive.
            int flags = getContraceptionFlags(context, date)
                    | 8;
            values.put("log_contraception_flags", flags);
            long contraceptionId = PillReminderDb.saveContraceptionLog(context, date, cn);
            result = (contraceptionId != -1) &&
                contentResolver.update(
                        PillReminderProvider.CONTRACEPTION_DATA_URI,
                        values, "_id = ?",
                        new String[]{String.valueOf(contraceptionId)}) > 0;
        } catch (Exception e) {
            LOG.error("newContraceptionCycle(): Exception: ", e);
        }
        return result;
    }

    // Rewrites from pdate with the contraception that applies on pdate.minusDays(1) rather than on pdate.
    // The rewrite also clears bits 2 and 8 from pdate on.
    public static boolean deleteContraceptionPause(Context context, LocalDateTime pdate) {
        LOG.trace("deleteContraceptionPause(): Entered");
        boolean result = false;
        try {
            LocalDateTime date = pdate.minusDays(1);
            ContraceptionW cn = ContraceptionManager.getContraceptionFor(context).getContraceptionWrapper(date);
            // The result is the rewrite's own: true once its batch is applied, even when no row
            // was affected.
            result = updateContraceptionData(context, pdate, cn);
        } catch (Exception e) {
            LOG.error("deleteContraceptionPause(): Exception: ", e);
        }
        return result;
    }

    // Same as deleteContraceptionPause, except the start date first takes the hour, minute, second and
    // millisecond of pdate.
    public static boolean deleteNewCycle(Context context, LocalDateTime pdate) {
        LOG.trace("deleteNewCycle(): Entered");
        boolean result = false;
        try {
            LocalDateTime date = pdate.minusDays(1);
            ContraceptionW cn = ContraceptionManager.getContraceptionFor(context).getContraceptionWrapper(date);
            // A previous start at 07:00 and a pdate at 21:30 give a start date on the same day as
            // before, at 21:30.
            cn.setStartDate(cn.getStartDate().withTime(pdate.getHourOfDay(), pdate.getMinuteOfHour(),
                    pdate.getSecondOfMinute(), pdate.getMillisOfSecond()));
            result = updateContraceptionData(context, pdate, cn);
        } catch (Exception e) {
            LOG.error("deleteNewCycle(): Exception: ", e);
        }
        return result;
    }

    // Works out how far back history is kept. The lp_history_keep preference holds a number of
    // months as a string, and "0" turns pruning off with {null, 0}. Otherwise the newest row older
    // than that many months is found, and the start of its active cycle, from
    // ContraceptionW.getActiveCycleStart, is returned with that row's log_cont_startdate seconds,
    // so pruning stops at the start of that row's cycle.
    public static Object[] getOldestHistoryForDelete(Context context) {
        Object[] result;
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        LocalDateTime startDate = null;
        long contraceptionStartDate = 0;
        try {
            SharedPreferences sharedPreferences = SettingsActivity.getAppPreferences((ContextWrapper) context);
            String keep_months = sharedPreferences
                    .getString("lp_history_keep", context.getResources().getString(R.string.default_pref_lp_history_keep));
            if (keep_months.equals("0"))
            {
                // Element 1 is an Integer here but a Long on the other path; confirmNotification
                // casts it to Long only when element 0 is not null.
                result = new Object[]{null, 0};
            } else {
                // With a setting of "3" the argument is "-3 month", so rows whose UTC day is
                // before the UTC day three months back qualify. This comparison has no 'localtime'
                // modifier, unlike the day matching elsewhere in the class.
                cursor = contentResolver.query(
                    PillReminderProvider.CONTRACEPTION_DATA_URI,
                    new String[]{"max(log_date) as log_date",
                        "log_cont_type", "log_cont_startdate", "log_cont_template"},
                    "date(log_date, 'unixepoch') < date('now', ?)",
                    new String[]{"-" + keep_months + " month"},
                    null);
                if (cursor != null) {
                    LOG.trace("getOldestHistoryDateForDelete(): rows: " + cursor.getCount());
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        LOG.trace("getOldestHistoryDateForDelete(): DEBUG - column_count: " +
                                cursor.getColumnCount() + " column_name pos 0: " +
                                cursor.getColumnName(0));
                        LocalDateTime logDate = localDateFromMillis(
                                cursor.getLong(cursor.getColumnIndex("log_date")));
                        contraceptionStartDate = cursor.getLong(
                                cursor.getColumnIndex("log_cont_startdate"));
                        startDate = new ContraceptionW(cursor).getActiveCycleStart(logDate);
                        LOG.debug("getOldestHistoryDateForDelete(): startDate: " +
                                logDate + " result: " + startDate);
                    }
                }
                result = new Object[]{startDate, contraceptionStartDate};
            }
        } catch (Exception e) {
            LOG.error("getOldestHistoryDateForDelete(): ", e);
            // On failure whatever was computed before the exception is returned, which is null and
            // 0 if nothing was.
            result = new Object[]{startDate, contraceptionStartDate};
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    // Deletes every alarm row of that type. Returns true even when nothing was deleted; only an
    // exception gives false.
    public static boolean deleteContraceptionAlarm(Context context, int alarm_type) {
        boolean result = true;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            contentResolver.delete(PillReminderProvider.ALARM_URI, "alarm_type = ?",
                    new String[] {String.valueOf(alarm_type)});
        } catch (Exception e) {
            LOG.error("deleteContraceptionAlarm(): Exception: ", e);
            result = false;
        }
        return result;
    }

    // Deletes one alarm row by _id; true only when a row was actually removed.
    public static boolean deleteCustomAlarm(Context context, int alarm_id) {
        boolean result = false;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            result = contentResolver.delete(PillReminderProvider.ALARM_URI, "_id = ?", new String[] {String.valueOf(alarm_id)}) > 0;
        } catch (Exception e) {
            LOG.error("deleteCustomAlarm(): Exception: ", e);
            result = false;
        }
        return result;
    }

    public static Cursor getAlarmData(Context context) {
        return getAlarmDataForType(context, -1);
    }

    // Any value below 0 means no filter. getAlarmData passes -1 to return every alarm.
    public static Cursor getAlarmDataForType(Context context, int alarm_type) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            String selection;
            String[] selectionArgs;
            if (alarm_type > -1) {
                selection = "alarm_type = ?";
                selectionArgs = new String[]{String.valueOf(alarm_type)};
            } else {
                selection = null;
                selectionArgs = null;
            }
            cursor = contentResolver.query(PillReminderProvider.ALARM_URI,
                    new String[]{"_id", "alarm_type", "alarm_original", "alarm_target",
                            "alarm_title", "alarm_message", "alarm_log_id", "alarm_note_id"},
                    selection, selectionArgs, null);

        } catch (Exception e) {
            LOG.error("getAlarmData(): Error: ", e);
            cursor = null;
        }
        return cursor;
    }

    // Returns the same columns as getAlarmDataForType for one _id, or null on failure; the caller
    // closes the cursor.
    public static Cursor getAlarmDataWithId(Context context, int _id) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(PillReminderProvider.ALARM_URI,
                    new String[]{"_id", "alarm_type", "alarm_original", "alarm_target",
                            "alarm_title", "alarm_message", "alarm_log_id", "alarm_note_id"},
                    "_id = ?", new String[]{String.valueOf(_id)}, null);
        } catch (Exception e) {
            LOG.error("getAlarmDataWithID(): Error: ", e);
            cursor = null;
        }
        return cursor;
    }

    // Same columns for alarms whose alarm_note_id matches, or null on failure. The id is an int
    // here, while note ids are long elsewhere in the class.
    public static Cursor getAlarmDataWithNoteId(Context context, int _id) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(PillReminderProvider.ALARM_URI,
                    new String[]{"_id", "alarm_type", "alarm_original", "alarm_target",
                            "alarm_title", "alarm_message", "alarm_log_id", "alarm_note_id"},
                    "alarm_note_id = ?", new String[]{String.valueOf(_id)}, null);
        } catch (Exception e) {
            LOG.error("getAlarmDataWithNoteID(): Error: ", e);
            cursor = null;
        }
        return cursor;
    }

    public static boolean resetAlarm(Context context, int _id) {
        return applyAlarmDelay(context, _id, ALARM_TYPE_FIRST, -1);
    }

    // `id` is the delay amount, not a row id. For FIRST it goes to plusMinutes(), and for the other types it
    // is handed to delayAlarm as the delay. `parent_id` is the alarm row id and is used only for
    // types other than FIRST. So resetAlarm passes its _id as the delay.
    public static boolean applyAlarmDelay(Context context, int id, final int alarm_type, final int parent_id) {
        boolean result;
        switch (alarm_type) {
            case PillReminderDb.ALARM_TYPE_FIRST:
                LocalDateTime original = getOriginalAlarmForType(context, alarm_type);
                // The value passed is a number of seconds, from the original alarm time to now
                // plus id minutes, and setInternalDelay stores it unchanged in
                // log_delay_notification_min with absolute set. With an original of 08:00, a call
                // at 08:10 and id 5, it passes 900.
                result = setInternalDelay(context, original,
                        Seconds.secondsBetween(ReminderUtils.toZonedDateTime(original), DateTime.now().plusMinutes(id)).getSeconds(), true);
                break;
            default:
                result = delayAlarm(context, parent_id, alarm_type, id);
                break;
        }
        return result;
    }

    // Delays relative to the current target: the number of seconds from the original time to the
    // target plus delay minutes replaces the day's stored delay value. Original 08:00, target
    // 08:30 and delay 10 give 2400.
    public static boolean delayAlarmFromTarget(Context context, int delay) {
        LocalDateTime original = getOriginalAlarm(context);
        return setInternalDelay(context, original,
                Seconds.secondsBetween(ReminderUtils.toZonedDateTime(original),
                        ReminderUtils.toZonedDateTime(getTargetAlarm(context)).plusMinutes(delay)).getSeconds(), true);
    }

    // The span from original to original plus delay minutes is always delay times 60 seconds, so
    // delay 10 stores 600, replacing the previous value.
    public static boolean delayAlarmFromOriginal(Context context, int delay) {
        LocalDateTime original = getOriginalAlarm(context);
        return setInternalDelay(context, original,
                Seconds.secondsBetween(original, original.plusMinutes(delay)).getSeconds(), true);
    }

    // Converts hours to minutes and adds them to the day's existing delay: a stored 120 with
    // delay_hours 1 becomes 180.
    public static boolean setInternalDelayHours(Context context, LocalDateTime date, int delay_hours) {
        return setInternalDelay(context, date, delay_hours * 60, false);
    }

    // Same conversion, but with absolute set the stored delay is replaced instead of added to.
    public static boolean setInternalDelayHoursMode(Context context, LocalDateTime date, int delay_hours, boolean absolute) {
        return setInternalDelay(context, date, delay_hours * 60, absolute);
    }

    // Records a delay for the day: flag bit 4 is set, and log_delay_notification_min becomes the
    // old value plus delay_minutes, or just delay_minutes when absolute. The execution stamp and
    // count are cleared so wasNotificationExecuted reports false again. The row is upserted first
    // with the day's contraception, and its id receives the update; any failure, including a
    // zero-row update, is logged.
    private static boolean setInternalDelay(Context context, LocalDateTime pdate, int delay_minutes, boolean absolute) {
        LOG.trace("setInternalDelay(): Entered");
        boolean result = false;
        try {
            ContentValues values = new ContentValues();
            ContentResolver contentResolver = context.getContentResolver();
            LocalDateTime date = ContraceptionManager.getContraceptionFor(context).addAlarmtimeToDateTime(pdate);
            // When adding, the earlier delay is read for the adjusted day; a day without a row
            // reads 0.
            int old_minutes = (absolute) ? 0 : getNotificationDelayMinutes(context, date);
            int flags = getContraceptionFlags(context, date)
                    | 4;
            values.put(
                    "log_contraception_flags", flags);
            values.put("log_delay_notification_min",
                            (old_minutes + delay_minutes));
            // With the stamp cleared, the next markNotificationExecuted call writes a fresh first
            // stamp instead of only raising the count.
            values.putNull("log_executed_notification");
            values.putNull("log_executed_notification_count");
            long contraceptionId = saveContraceptionLog(context, date,
                    ContraceptionManager.getContraceptionFor(context).getContraceptionWrapper(date));
            result =
                (contraceptionId != -1) &&
                contentResolver.update(
                    PillReminderProvider.CONTRACEPTION_DATA_URI,
                    values, "_id = ?",
                    new String[]{String.valueOf(contraceptionId)}) > 0;
        } catch (Exception e) {
            LOG.error("setInternalDelay(): Exception: ", e);
        }
        if (!result) {
            LOG.error("setInternalDelay(): FALSE");
        }
        return result;
    }

    // Integer division truncates: 150 minutes gives 2 hours.
    public static int getNotificationDelayHours(Context context, LocalDateTime date) {
        return getNotificationDelayMinutes(context, date) / 60;
    }

    // Returns the delay column of the rows on date's local day, or null when date is null or the
    // query fails; the caller closes the cursor.
    public static Cursor getNotificationDelayCursor(Context context, LocalDateTime date) {
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        if (date != null) {
            try {
                org.joda.time.format.DateTimeFormatter dbDateFormatter = dateFormatter();
                cursor = contentResolver.query(
                        PillReminderProvider.CONTRACEPTION_DATA_URI,
                        new String[] { "log_delay_notification_min" },
                        "date(log_date, 'unixepoch', 'localtime') = date(?)",
                        new String[] { dbDateFormatter.print(date) }, null);

            } catch (Exception e) {
                LOG.error("getNotificationDelayCursor(): ", e);
            }
        }
        return cursor;
    }

    // Reads the first row's delay, or 0 when there is no cursor, no row or the read fails. The
    // cursor is closed here on every path.
    public static int getNotificationDelayMinutes(Context context, LocalDateTime date) {
        Cursor c = getNotificationDelayCursor(context, date);
        int delay_minutes = 0;
        try {
            if (c != null) {
                LOG.trace("getNotificationDelay(): date: " + date + " rows: "
                        + c.getCount());
                if (c.moveToFirst()) {
                    delay_minutes = c.getInt(c.getColumnIndex("log_delay_notification_min"));
                }
            }

        } catch (Exception e) {
            LOG.error("getNotificationDelay(): ", e);
        } finally {
            if (c != null)
                c.close();
        }
        LOG.trace("getNotificationDelay(): result: " + delay_minutes);
        return delay_minutes;
    }

    // Any non-zero value counts, negative ones included.
    public static boolean hasNotificationDelay(Context context, LocalDateTime date) {
        return getNotificationDelayMinutes(context, date) != 0;
    }

    // Reverses setInternalDelay: clears bit 4, the delay and the execution data. A null pdate
    // returns false without touching the database.
    public static boolean removeDelay(Context context, LocalDateTime pdate) {
        LOG.trace("removeDelay(): Entered");
        boolean result = false;
        if (pdate != null) {
            try {
                ContentValues values = new ContentValues();
                ContentResolver contentResolver = context.getContentResolver();
				LocalDateTime date = ContraceptionManager.getContraceptionFor(context).addAlarmtimeToDateTime(pdate);
                // Flags 0x05 (bits 1 and 4) become 0x01.
                int flags = getContraceptionFlags(context, date)
                        & ~4;
                values.put(
                        "log_contraception_flags", flags);
                values.putNull("log_delay_notification_min");
                values.putNull("log_executed_notification");
                values.putNull("log_executed_notification_count");
                // The row is upserted before the update, as in setInternalDelay, so even a day
                // without a row ends up with one carrying the cleared fields.
                long contraceptionId = saveContraceptionLog(context, date,
                        ContraceptionManager.getContraceptionFor(context).getContraceptionWrapper(date));
                result =
                        contraceptionId != -1 &&
                contentResolver.update(
                        PillReminderProvider.CONTRACEPTION_DATA_URI,
                        values, "_id = ?",
                        new String[]{String.valueOf(contraceptionId)}) > 0;
            } catch (Exception e) {
                LOG.error("removeDelay(): Exception: ", e);
            }
        }
        return result;
    }

    // Previews what updateContraceptionData would do if a cycle were restarted at
    // contraception_date. It returns an in-memory cursor of rows from that day on that would be
    // deleted or lose bits 2 or 8 and that carry some flag, with columns _id, the day formatted
    // for display, and the flags. On failure it returns the rows collected so far, never null.
    public static MatrixCursor getIncompatibleContraceptions(Context context,
                                                             LocalDateTime contraception_date, boolean skipCurrent) {
        ContentResolver contentResolver = context.getContentResolver();
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "log_date", "log_contraception_flags"});
        Cursor log = null;
        org.joda.time.format.DateTimeFormatter dbDateFormatter = PillReminderDb.dateFormatter();
        // This date format follows the device's locale settings; only the display column uses it,
        // while day matching uses the yyyy-MM-dd formatter.
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        LOG.trace("getIncompatibleContraceptionData(): Entered");
        ContraceptionW cn;
        try {
            // With skipCurrent, the contraception for contraception_date.minusDays(1) is used and its
            // start date is left alone. Otherwise the date first goes through resolveCycleDate,
            // and the cycle is restarted there.
            if (skipCurrent)
              cn = ContraceptionManager.getContraceptionFor(context).getContraceptionWrapper(contraception_date.minusDays(1));
            else {
                contraception_date = ContraceptionManager.getContraceptionFor(context).clampToOldestStartdate(contraception_date);
                cn = ContraceptionManager.getContraceptionFor(context).getContraceptionWrapper(contraception_date);
                cn.setStartDate(contraception_date);
            }
            LOG.trace("getIncompatibleContraceptionData(): contraception: " + cn);

            // Same selection as updateContraceptionData, so the preview covers the rows that the
            // rewrite would read for the same date.
            log = contentResolver.query(PillReminderProvider.CONTRACEPTION_DATA_URI,
                    new String[]{"_id", "log_date", "log_contraception_flags"},
                    "date(log_date, 'unixepoch', 'localtime') >= date(?)",
                    new String[]{dbDateFormatter.print(contraception_date)},
                    null);
            if (log != null) {
                LOG.trace("getIncompatibleContraceptionData(): rows: " + log.getCount());
                while (log.moveToNext()) {
                    long l_contraception_date = log.getLong(log
                            .getColumnIndex("log_date"));
                    LOG.trace("getIncompatibleContraceptionData(): l_contraception_date: "
                            + l_contraception_date);
                    // Rows with a non-positive log_date are skipped, as the rewrite skips them.
                    if (l_contraception_date > 0) {
                        final int _id = log.getInt(log.getColumnIndex("_id"));
                        LocalDateTime contraceptionDate = PillReminderDb
                                .localDateFromMillis(l_contraception_date);
                        int contraceptionDay = cn
                                .getDayType(contraceptionDate);
                        int flags = log.getInt(log
                                .getColumnIndex("log_contraception_flags"));
                        LOG.trace("getIncompatibleContraceptionData(): id: "
                                + _id
                                + " contraception_date: "
                                + contraceptionDate
                                + " contraception_day: "
                                + contraceptionDay
                                + " flags: "
                                + flags);
                        // This mirrors updateContraceptionData. A row is listed when the rewrite
                        // would delete it (day 1, 3 or -1) or when it carries bit 8 or 2, which
                        // the rewrite clears. It is listed then only if it has at least one flag.
                        // With skipCurrent, the row for contraception_date itself is never listed.
                        if ((contraceptionDay != 1)
                                && (contraceptionDay != -1)
                                && (contraceptionDay != 3)
                                && ((flags & 8) != 8)
                                && ((flags & 2) != 2)
                                ) {
                            // compatible with the new cycle
                        } else if (flags == 0) {
                            // nothing recorded for this day
                        } else if (
                                (!skipCurrent || !contraceptionDate
                                        .equals(contraception_date))) {
                            LOG.trace("getIncompatibleContraceptionData(): NOT COMPATIBLE - id: "
                                    + _id
                                    + " contraception_date: "
                                    + contraceptionDate
                                    + " contraception_day: "
                                    + contraceptionDay + " flags: " + flags);
                            // The date is added as localized text for display; _id is what
                            // identifies the row.
                            cursor.newRow().add(_id)
                                    .add(dateFormat.format(contraceptionDate.toDate()))
                                    .add(flags);
                        }
                    }

                }
            }
        } catch (Exception e) {
            LOG.error("getIncompatibleContraceptionData(): Exception: ", e);
        } finally {
            if (log != null)
                log.close();
        }
        return cursor;
    }

    // Rewrites every contraception_data row on or after date's local day against cn. Rows whose
    // day type under cn is 1, 3 or -1 are deleted; every other row takes cn's start date, day
    // counts, template and type, loses its planned notification and has bits 2 and 8 cleared. All
    // operations go in one batch, and the method returns true once it is applied, also when no row
    // matched.
    private static boolean updateContraceptionData(Context context, LocalDateTime date, ContraceptionW cn) {
        ContentResolver contentResolver = context.getContentResolver();
        org.joda.time.format.DateTimeFormatter dbDateFormat = PillReminderDb.dateFormatter();
        LOG.trace("updateContraceptionData(): Entered");
        Cursor c = null;
        boolean result = false;
        try {
            c = contentResolver
                    .query(PillReminderProvider.CONTRACEPTION_DATA_URI,
                            new String[] { "_id", "log_date", "log_offset",
                                    "log_planned_notification",
                                    "log_executed_notification",
                                    "log_executed_notification_count",
                                    "log_closed_notification",
                                    "log_notification_interval",
                                    "log_cont_startdate", "log_cont_type",
                                    "log_cont_template", "log_cont_active_days",
                                    "log_cont_pause_days",
                                    "log_cont_duration_days",
                                    "log_cont_placebo",
                                    "log_contraception_flags",
                                    "log_delay_notification_min" },
                            "date(log_date, 'unixepoch', 'localtime') >= date(?)",
                            new String[] { dbDateFormat.print(date) }, null);
            ContentValues values = new ContentValues();
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            if (c != null) {
                LOG.trace("updateContraceptionData(): rows: " + c.getCount());
                while (c.moveToNext()) {
                    // values is reused across rows, so it is emptied for each one.
                    values.clear();
                    long l_contraception_date = c.getLong(c
                            .getColumnIndex("log_date"));
                    if (l_contraception_date > 0) {
                        LOG.trace("updateContraceptionData(): l_contraception_date: "
                                + l_contraception_date);
                        LocalDateTime contraceptionDate = PillReminderDb
                                .localDateFromMillis(l_contraception_date);
                        long _id = c.getLong(c.getColumnIndex("_id"));
                        int contraceptionDay = cn
                                .getDayType(contraceptionDate);
                        // Flags 0x0B (bits 1, 2 and 8) become 0x01 after the masking below.
                        int flags = c.getInt(c
                                .getColumnIndex("log_contraception_flags"));
                        LOG.trace("updateContraceptionData(): id: "
                                + _id
                                + " contraception_date: "
                                + contraceptionDate
                                + " contraception_day: "
                                + contraceptionDay
                                + " flags: "
                                + flags);
                        if ((contraceptionDay != 1)
                                && (contraceptionDay != -1)
                                && (contraceptionDay != 3)) {
                            LOG.trace("updateContraceptionData(): UPDATE - id: "
                                    + _id
                                    + " contraception_date: "
                                    + contraceptionDate
                                    + " contraception_day: "
                                    + contraceptionDay + " flags: " + flags);
                            values.put(
                                    "log_contraception_day",
                                    cn.getDayType(contraceptionDate));
                            // The planned notification is cleared, not recomputed, on every
                            // surviving row.
                            values.putNull("log_planned_notification");
                            values.put("log_cont_startdate",
                                    toDbSeconds(cn.getStartDate()));
                            values.put("log_cont_active_days",
                                    cn.getActiveDays());
                            values.put("log_cont_duration_days",
                                    cn.getDurationDays());
                            values.put("log_cont_pause_days",
                                    cn.getPauseDays());
                            // Only type 0 writes log_cont_placebo; other types keep the stored
                            // value.
                            if (cn.getContraceptionType() == 0) {
                                values.put("log_cont_placebo",
                                        ((PillContraception) cn.getContraception()).isBackwardCalculation());
                            }
                            values.put("log_cont_template", cn.getType());
                            values.put("log_cont_type", cn.getContraceptionType());
                            values.put("log_contraception_flags", (flags
                                    & ~2 & ~8));
                            // withExpectedCount(1) makes applyBatch throw if the update does not
                            // hit exactly one row; that exception is caught below and the method
                            // returns false.
                            ops.add(ContentProviderOperation
                                    .newUpdate(
                                            PillReminderProvider.CONTRACEPTION_DATA_URI)
                                    .withExpectedCount(1)
                                    .withSelection(
                                            "_id = ?",
                                            new String[] { String
                                                    .valueOf(_id) })
                                    .withValues(values).build());
                        } else {
                            LOG.trace("updateContraceptionData(): DELETE - id: "
                                    + _id
                                    + " contraception_date: "
                                    + contraceptionDate
                                    + " contraception_day: "
                                    + contraceptionDay + " flags: " + flags);
                            ops.add(ContentProviderOperation
                                    .newDelete(
                                            PillReminderProvider.CONTRACEPTION_DATA_URI)
                                    .withExpectedCount(1)
                                    .withSelection("_id = ?", new String[] { String.valueOf(_id) })
                                    .build());
                        }
                    }
                }
            }
            // Nothing is written until this call, so the query above reads the table as it was
            // before any change.
            contentResolver.applyBatch(PillReminderProvider.AUTHORITY, ops);
            result = true;
        } catch (Exception e) {
            LOG.error("updateContraceptionData(): Exception: ", e);
        } finally {
            if (c != null)
                c.close();
        }
        return result;
    }

    // Sets one flag on a day after re-applying the day's contraception to it and to every later
    // row; the contraception comes from ContraceptionManager for the adjusted date. Returns true
    // only if the final update matched a row.
    public static boolean setContraceptionFlag(Context context, LocalDateTime pdate, int flag) {
        ContentResolver contentResolver = context.getContentResolver();
        LOG.trace("setContraceptionFlag(): Entered");
        boolean result = false;
        try {
            ContentValues values = new ContentValues();
            LocalDateTime date = ContraceptionManager.getContraceptionFor(context).addAlarmtimeToDateTime(pdate);
            ContraceptionW cn = ContraceptionManager.getContraceptionFor(context).getContraceptionWrapper(date);
            PillReminderDb.updateContraceptionData(context, date, cn);
            // Flags must be read after updateContraceptionData. That rewrite may delete this
            // day's row or clear bits 2 and 8 on it, and reading first would write the old bits
            // back. saveContraceptionLog then recreates the row if it was deleted, and the flag is
            // ORed on top.
            int flags = PillReminderDb.getContraceptionFlags(context, date) | flag;
            values.put("log_contraception_flags", flags);
            // Upserted after the flags are read, with the same cn the rewrite just applied.
            long contraceptionId = PillReminderDb.saveContraceptionLog(context,
                    date, cn);
            result =
                    (contraceptionId != -1) &&
            contentResolver.update(
                    PillReminderProvider.CONTRACEPTION_DATA_URI,
                    values, "_id = ?",
                    new String[]{String.valueOf(contraceptionId)}
            ) > 0;
        } catch (Exception e) {
            LOG.error("setContraceptionFlag(): Exception: ", e);
        }
        return result;
    }

    // Notes on date's local day, newest timestamp first, or null on failure; the caller closes the
    // cursor.
    public static Cursor getNoteListData(ContentResolver contentResolver, LocalDateTime date) {
        Cursor cursor = null;
        try {
            org.joda.time.format.DateTimeFormatter dbDateFormatter = dateFormatter();
            cursor = contentResolver.query(
                    PillReminderProvider.NOTE_URI,
                    new String[]{"_id", "note_date", "note_timestamp", "note_text",
                            "note_alarm_confirmed", "note_alarm_time"},
                    "date(note_date, 'unixepoch', 'localtime') = date(?)",
                    new String[]{dbDateFormatter.print(date)},
                    "note_timestamp desc");
        } catch (Exception e) {
            LOG.error("getNoteListData(): Error on get data: ", e);
            cursor = null;
        }
        return cursor;
    }

    // Adds a note for a day and, when alarm_time is given, a NOTE alarm for it, both in one batch;
    // the day is first passed through addAlarmtimeToDateTime. The result carries the new note id
    // and, with an alarm, its id, ring time, title and message. On failure it comes back with
    // whatever fields were set before the error.
    public static NoteAlarmResult insertNote(Context context, LocalDateTime date,
                               String note, String alarm_time) {
        ContentResolver contentResolver = context.getContentResolver();
        NoteAlarmResult result = new NoteAlarmResult();
        try {
            ContentValues values = new ContentValues();
            LocalTime alarmTime = null;
            long _id;
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            date = ContraceptionManager.getContraceptionFor(context).addAlarmtimeToDateTime(date);
            values.put("note_date", toDbSeconds(date));
            values.put("note_timestamp", toDbSeconds(LocalDateTime.now()));
            values.put("note_text", note);
            if (alarm_time!=null) {
                values.put("note_alarm_time", alarm_time);
                // alarm_time has to be "HH:mm"; other text throws before the batch runs, so
                // neither the note nor the alarm is written.
                alarmTime = LocalTime.parse(alarm_time, org.joda.time.format.DateTimeFormat.forPattern("HH:mm"));
            }
            ops.add(ContentProviderOperation.newInsert(PillReminderProvider.NOTE_URI)
                    .withValues(values)
                    .build()
            );
            if (alarmTime != null) {
                ContentValues values_alarm = new ContentValues();
                // The alarm rings on the note's day at the given hour and minute with seconds at
                // zero, and original and target start out equal; alarm_time "21:45" gives 21:45 on
                // that day.
                LocalDateTime target = date
                        .withTime(alarmTime.getHourOfDay(), alarmTime.getMinuteOfHour(), 0, 0),
                        original = target;
                String code = context.getResources().getString(R.string.menu_new_note);
                result.dateTime = target;
                result.title = code;
                result.message = note;
                values_alarm.put("alarm_title", code);
                values_alarm.put("alarm_message", note);
                values_alarm.put("alarm_type", PillReminderDb.ALARM_TYPE_NOTE);
                values_alarm.put("alarm_original", PillReminderDb.toDbSeconds(original));
                values_alarm.put("alarm_target", PillReminderDb.toDbSeconds(target));
                // The back reference fills alarm_note_id with the id produced by operation 0, the
                // note insert, which is not known until the batch runs.
                ops.add(ContentProviderOperation.newInsert(PillReminderProvider.ALARM_URI)
                        .withValueBackReference("alarm_note_id", 0)
                        .withValues(values_alarm)
                        .build()
                );
            }
            ContentProviderResult[] results = contentResolver.applyBatch(
                    PillReminderProvider.AUTHORITY, ops);
            // results follow the order of ops: index 0 is the note, index 1 the alarm when one was
            // added.
            _id = Long.parseLong((results[0].uri.getLastPathSegment()));
            result.noteId = _id;
            if (alarmTime != null)
                result.alarmId = Integer.parseInt((results[1].uri.getLastPathSegment()));
        } catch (Exception e) {
            LOG.error("insertNote(): Exception: ", e);
        }
        return result;
    }

    // Rewrites a note and brings its alarm in line. A pending notification for the note's alarm is
    // disabled first; then the note is updated and the alarm inserted, updated or deleted in one
    // batch, depending on alarm_time. result.alarmId is -1 when the alarm was removed, the
    // existing id when it was updated, or the new id when one was inserted.
    public static NoteAlarmResult editNote(Context context, long id, LocalDateTime date,
                              String note, String alarm_time) {
        ContentResolver contentResolver = context.getContentResolver();
        NoteAlarmResult result = new NoteAlarmResult();
        try {
            int alarm_id = findAlarmIdByNoteId(contentResolver, id);
            // findAlarmIdByNoteId returns -1 when there is no alarm, so only an existing one is
            // disabled. This happens before the batch, so a failing batch still leaves the
            // notification disabled.
            if (alarm_id > 0)
                NotificationHelper.disableNotification(context, alarm_id);
            ContentValues values = new ContentValues();
            LocalTime alarmTime = null;
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
			date = ContraceptionManager.getContraceptionFor(context).addAlarmtimeToDateTime(date);
            values.put("note_date", toDbSeconds(date));
            values.put("note_timestamp", toDbSeconds(LocalDateTime.now()));
            values.put("note_text", note);
            if (alarm_time!=null) {
                values.put("note_alarm_time", alarm_time);
                alarmTime = LocalTime.parse(alarm_time, org.joda.time.format.DateTimeFormat.forPattern("HH:mm"));
            } else {
                // Without an alarm time, both the time and any confirmation stamp are cleared on
                // the note, and the alarm rows are deleted below.
                values.putNull("note_alarm_time");
                values.putNull("note_alarm_confirmed");
            }
            ops.add(ContentProviderOperation.newUpdate(PillReminderProvider.NOTE_URI)
                    .withValues(values)
                    .withSelection("_id = ?",
                            new String[]{String.valueOf(id)})
                    .build()
            );
            if (alarmTime != null) {
                ContentValues values_alarm = new ContentValues();
                LocalDateTime target = date
                        .withTime(alarmTime.getHourOfDay(), alarmTime.getMinuteOfHour(), 0, 0),
                        original = target;
                String code = context.getResources().getString(R.string.menu_new_note);
                result.dateTime = target;
                result.title = code;
                result.message = note;
                values_alarm.put("alarm_title", code);
                values_alarm.put("alarm_message", note);
                values_alarm.put("alarm_type", PillReminderDb.ALARM_TYPE_NOTE);
                values_alarm.put("alarm_original", PillReminderDb.toDbSeconds(original));
                values_alarm.put("alarm_target", PillReminderDb.toDbSeconds(target));
                // With no alarm yet, one is inserted with the known note id, so no back reference
                // is needed here.
                if (alarm_id <= 0) {
                    values_alarm.put("alarm_note_id", id);
                    ops.add(ContentProviderOperation.newInsert(PillReminderProvider.ALARM_URI)
                            .withValues(values_alarm)
                            .build());
                } else {
                    // Matched by note id rather than by alarm_id, so every alarm row bound to the
                    // note takes the new values.
                    ops.add(ContentProviderOperation.newUpdate(PillReminderProvider.ALARM_URI)
                            .withSelection("alarm_note_id = ?", new String[] { String.valueOf(id) })
                            .withValues(values_alarm)
                            .build() );
                    result.alarmId = alarm_id;
                }
            } else {
                ops.add(ContentProviderOperation
                        .newDelete(PillReminderProvider.ALARM_URI)
                        .withSelection("alarm_note_id = ?", new String[] { String.valueOf(id) })
                        .build());
                result.alarmId = -1;
            }
            ContentProviderResult[] results = contentResolver.applyBatch(
                    PillReminderProvider.AUTHORITY, ops);
            result.noteId = id;
            // Only the insert case has a second operation whose URI carries a new id.
            if ((alarmTime != null) && (alarm_id <= 0))
                result.alarmId = Integer.parseInt((results[1].uri.getLastPathSegment()));
        } catch (Exception e) {
            LOG.error("editNote(): Exception: ", e);
        }
        return result;
    }

    // Returns yyyy-MM-dd strings for notes between the two local days inclusive, in ascending
    // order. distinct applies to the full stored note_date, so two notes on one day at different
    // times can yield the same string twice. Query exceptions reach the caller.
    public static ArrayList getNotesDates(Context context, LocalDateTime startDate, LocalDateTime endDate) {
        ContentResolver contentResolver = context.getContentResolver();
        ArrayList result = new ArrayList();
        Cursor cursor = null;
        try {
            org.joda.time.format.DateTimeFormatter dbDateFormatter = dateFormatter();
            String sStartDate = dbDateFormatter.print(startDate);
            String sEndDate = dbDateFormatter.print(endDate);
            cursor = contentResolver.query(
                    PillReminderProvider.NOTE_URI,
                    new String[]{"distinct note_date"},
                    "date(note_date, 'unixepoch', 'localtime') between date(?) and date(?)",
                    new String[] { sStartDate, sEndDate },
                    "note_date asc");
            if (cursor != null) {
                LOG.trace("getNotesData(): startDate: " + startDate + " endDate: "
                        + endDate + " sStartDate: " + sStartDate + " sEndDate: " + sEndDate
                        + " rows: " + cursor.getCount());
                while (cursor.moveToNext()) {
                    try {
                        if (!cursor.isNull(cursor.getColumnIndex("note_date"))) {
                            LOG.trace("getNotesData(): date: " +
                                    PillReminderDb.localDateFromMillis(
                                            cursor.getLong(cursor.getColumnIndex("note_date"))));
                            result.add(dbDateFormatter.print(PillReminderDb.localDateFromMillis(
                                    cursor.getLong(cursor.getColumnIndex("note_date")))));
                        }
                    } catch (Exception ignore) {
                    }
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    // Deletes the note and every alarm bound to it in one batch; returns true unless the batch
    // throws, even if nothing matched.
    public static boolean deleteNote(Context context, long id) {
        ContentResolver contentResolver = context.getContentResolver();
        boolean result = true;
        try {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            ops.add(ContentProviderOperation
                    .newDelete(PillReminderProvider.NOTE_URI)
                    .withSelection("_id = ?", new String[] { String.valueOf(id) })
                    .build());
            ops.add(ContentProviderOperation
                    .newDelete(PillReminderProvider.ALARM_URI)
                    .withSelection("alarm_note_id = ?", new String[] { String.valueOf(id) })
                    .build());
            contentResolver.applyBatch(PillReminderProvider.AUTHORITY, ops);
        } catch (Exception e) {
            LOG.error("editNote(): Exception: ", e);
            result = false;
        }
        return result;
    }

    // Returns a cursor with the number of notes on date's local day and how many of them have an
    // alarm time; as an aggregate without grouping it has one row even when both counts are 0.
    // Null on failure; the caller closes it.
    public static Cursor isNotePresent(Context context, LocalDateTime date) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
                org.joda.time.format.DateTimeFormatter dbDateFormatter = dateFormatter();
                cursor = contentResolver.query(
                        PillReminderProvider.NOTE_URI,
                        new String[]{"count(_id) as count, count(note_alarm_time) as count_reminder"},
                        "date(note_date, 'unixepoch', 'localtime') = date(?)",
                        new String[] { dbDateFormatter.print(date) },
                        null);
        } catch (Exception e) {
            LOG.error("isNotePresent(): Exception: ", e);
                cursor = null;
        }
        return cursor;
    }

    // Returns the time of day of log_cont_startdate from the latest row on or before date's local
    // day, or null when there is none or on error; a start stored at 08:00 local gives 08:00.
    public static LocalTime getAlarmTime(Context context, LocalDateTime date) {
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        LocalTime result = null;
        try {
                org.joda.time.format.DateTimeFormatter dbDateFormatter = dateFormatter();
                cursor = contentResolver.query(PillReminderProvider.CONTRACEPTION_DATA_URI,
                        new String[]{"log_cont_startdate"},
                        "date(log_date, 'unixepoch', 'localtime') <= date(?)",
                        new String[] { dbDateFormatter.print(date) },
                        "log_date desc limit 1");
            if (cursor != null) {
                LOG.trace("getAlarmTime(): startDate: " + date + " rows: "
                        + cursor.getCount());
                result = (cursor.moveToFirst()) ?
                        PillReminderDb.localDateFromMillis(cursor
                                .getLong(cursor.getColumnIndex("log_cont_startdate")))
                                .toLocalTime() : null;
            }
            LOG.trace("getAlarmTime(): result: " + result);
        } catch (Exception e) {
            LOG.error("getAlarmTime(): ", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    // Update of a history event used when the alarm time is changed
    public static boolean updateContraceptionAlarmTime(Context context, LocalDateTime pdate) {
        // Moves every log row and note from pdate on to the configured alarm time, keeping each
        // one's day; log_cont_startdate is moved the same way. When pdate's dose is already taken,
        // pdate itself is left out by using '>' instead of '>='. All updates go in one batch; the
        // method returns true once it is applied, and false on failure or when the log query
        // returns no cursor.
        ContentResolver contentResolver = context.getContentResolver();
        Cursor c = null;
        Cursor n = null;
        LOG.trace("updateContraceptionAlarmTime(): Entered");
        boolean result = false;
        org.joda.time.format.DateTimeFormatter dbDateFormatter = PillReminderDb.dateFormatter();
        try {
            // Update only future events
            LocalTime firstAlarm = NotificationHelper.getAlarmTime(context);
            if (firstAlarm != null) {
                // pdate takes the new alarm time and its row is upserted, so the day exists when
                // the taken check and the queries below run.
                pdate = pdate.withTime(firstAlarm.getHourOfDay(), firstAlarm.getMinuteOfHour(), 0, 0);
                PillReminderDb.createContraceptionRow(context, pdate);
            }
            String logOp;
            // The check runs on pdate after its time was changed; isTaken only compares the local
            // day, so the time has no effect on it.
            if (PillReminderDb.isTaken(context, pdate)) {
                LOG.trace("updateContraceptionAlarmTime(): Contraception already taken...");
                logOp = ">";
            } else {
                logOp = ">=";
            }
            c = contentResolver
                    .query(PillReminderProvider.CONTRACEPTION_DATA_URI,
                            new String[] { "_id", "log_date",
                                    "log_cont_startdate" },
                            "date(log_date, 'unixepoch', 'localtime') " + logOp + " date(?)",
                            new String[] { dbDateFormatter.print(pdate) }, null);
            ContentValues values = new ContentValues();
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            if (c == null) {
                return false;
            }
            LOG.trace("updateContraceptionAlarmTime(): rows: " + c.getCount());
            LocalTime alarmTime = NotificationHelper.getAlarmTime(context);
            // When no alarm time is configured, neither loop runs, and the empty batch makes the
            // method return true with nothing changed.
            if (alarmTime != null) {
                while (c.moveToNext()) {
                    values.clear();
                    long l_contraception_date = c.getLong(c
                            .getColumnIndex("log_date"));
                    if (l_contraception_date > 0) {
                        long _id = c.getLong(c.getColumnIndex("_id"));
                        LOG.trace("updateContraceptionAlarmTime(): id: "
                                + _id + " l_contraception_date: "
                                + l_contraception_date);
                        // The row keeps its day and takes the hour and minute from the alarm time.
                        // log_cont_startdate gets the same treatment below.
                        LocalDateTime contraceptionDate = PillReminderDb
                                .localDateFromMillis(l_contraception_date)
                                .withTime(alarmTime.getHourOfDay(),
                                        alarmTime.getMinuteOfHour(), 0, 0);
                        LocalDateTime startdate = PillReminderDb
                                .localDateFromMillis(
                                        c.getLong(c.getColumnIndex("log_cont_startdate")))
                                .withTime(alarmTime.getHourOfDay(), alarmTime.getMinuteOfHour(),
                                        0, 0);
                        LOG.trace("updateContraceptionAlarmTime(): UPDATE - id: "
                                + _id +
                                " contraception_date: " +
                                contraceptionDate + " contraception_startdate: " +
                                startdate);
                        values.put("log_cont_startdate", toDbSeconds(startdate));
                        values.put("log_date", PillReminderDb.toDbSeconds(contraceptionDate));
                        ops.add(ContentProviderOperation
                                .newUpdate(
                                        PillReminderProvider.CONTRACEPTION_DATA_URI)
                                .withExpectedCount(1)
                                .withSelection(
                                        "_id = ?",
                                        new String[] { String.valueOf(_id) })
                                .withValues(values).build());
                    }
                }
                // Notes
                n = contentResolver
                        .query(PillReminderProvider.NOTE_URI,
                                new String[] { "_id", "note_date" },
                                "date(note_date, 'unixepoch', 'localtime') " + logOp + " date(?)",
                                new String[] { dbDateFormatter.print(pdate) }, null);
                if (n != null) {
                    while (n.moveToNext()) {
                        values.clear();
                        long note_date = n.getLong(n
                                .getColumnIndex("note_date"));
                        // Notes with a non-positive note_date are left unchanged.
                        if (note_date > 0) {
                            long _id = n.getLong(n.getColumnIndex("_id"));
                            LOG.trace("updateContraceptionAlarmTime(): id: " + _id + " l_note_date: " + note_date);
                            LocalDateTime noteDate = PillReminderDb
                                    .localDateFromMillis(note_date)
                                    .withTime(alarmTime.getHourOfDay(), alarmTime.getMinuteOfHour(), 0, 0);
                            LOG.trace("updateContraceptionAlarmTime(): UPDATE - id: " +
                                    _id + " note_date: " + noteDate);
                            values.put("note_date", PillReminderDb.toDbSeconds(noteDate));
                            ops.add(ContentProviderOperation
                                    .newUpdate(
                                            PillReminderProvider.NOTE_URI)
                                    .withExpectedCount(1)
                                    .withSelection(
                                            "_id = ?",
                                            new String[] { String.valueOf(_id) })
                                    .withValues(values).build());
                        }
                    }
                }
            }
            // Log rows and notes are applied together; with withExpectedCount(1) on each, any
            // update that does not hit exactly one row makes the batch throw and the method return
            // false.
            contentResolver.applyBatch(PillReminderProvider.AUTHORITY, ops);
            result = true;
        } catch (Exception e) {
            LOG.error("updateContraceptionAlarmTime(): Exception: ", e);
        } finally {
            if (c != null)
                c.close();
            if (n != null)
                n.close();
        }
        return result;
    }

    // Lists the distinct contraception types used between the two local days, in ascending order.
    // When there are none, the current contraception's type is added, so a successful call returns
    // at least one element. Query exceptions propagate after the cursor is closed.
    public static ArrayList getContraceptionTypes(Context context, LocalDateTime startDate, LocalDateTime endDate) {
        ContentResolver contentResolver = context.getContentResolver();
        ArrayList result = new ArrayList();
        Cursor cursor = null;
        try {
            org.joda.time.format.DateTimeFormatter dbDateFormatter = dateFormatter();
            String sStartDate = dbDateFormatter.print(startDate);
            String sEndDate = dbDateFormatter.print(endDate);
            cursor = contentResolver
                    .query(PillReminderProvider.CONTRACEPTION_DATA_URI,
                            new String[] { "distinct log_cont_type" },
                            "date(log_date, 'unixepoch', 'localtime') between date(?) and date(?)",
                            new String[] { sStartDate, sEndDate },
                            "log_cont_type asc");
            if (cursor != null) {
                LOG.trace("getContraceptionLogData(): startDate: " + startDate + " endDate: "
                        + endDate + " sStartDate: " + sStartDate + " sEndDate: " + sEndDate
                        + " rows: " + cursor.getCount());
                while (cursor.moveToNext()) {
                    result.add(cursor.getInt(cursor
                            .getColumnIndex("log_cont_type")));
                }
            }
            if (result.size() == 0) {
                result.add(ContraceptionManager.getContraceptionFor(context)
                        .getCurrentContraception().getContraceptionType());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    // Maps each local day string in the range to a ContraceptionW built from that row's stored
    // type, start date and template. Rows are read in log_date order, so the last row of a day
    // wins; a row that fails to build is logged and skipped. Query exceptions propagate.
    public static HashMap getContraceptionMap(Context context, LocalDateTime startDate, LocalDateTime endDate) {
        ContentResolver contentResolver = context.getContentResolver();
        HashMap hashMap = new HashMap();
        Cursor cursor = null;
        try {
            org.joda.time.format.DateTimeFormatter dbDateFormatter = dateFormatter();
            String sStartDate = dbDateFormatter.print(startDate);
            String sEndDate = dbDateFormatter.print(endDate);
            cursor = contentResolver.query(
                    PillReminderProvider.CONTRACEPTION_DATA_URI,
                    new String[] { "log_date", "log_cont_type", "log_cont_startdate",
                                    "log_cont_template" },
                                    "date(log_date, 'unixepoch', 'localtime') between date(?) and date(?)",
                                    new String[] { sStartDate, sEndDate },
                    "log_date asc"
            );
            if (cursor != null) {
                LOG.trace("getContraceptionData(): startDate: " + startDate + " endDate: "
                        + endDate + " sStartDate: " + sStartDate + " sEndDate: " + sEndDate
                        + " rows: " + cursor.getCount());
                while (cursor.moveToNext()) {
                    try {
                        ContraceptionW cont = new ContraceptionW(
                                cursor.getInt(cursor.getColumnIndex("log_cont_type")),
                                PillReminderDb.localDateFromMillis(cursor.getLong(
                                        cursor.getColumnIndex("log_cont_startdate"))),
                                cursor.getString(cursor.getColumnIndex("log_cont_template")));
                        hashMap.put(dbDateFormatter.print(PillReminderDb.localDateFromMillis(
                                cursor.getLong(cursor.getColumnIndex("log_date")))), cont);
                    } catch (Exception e) {
                        LOG.error("getContraceptionData(): ERROR: ", e);
                    }
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return hashMap;
    }

    // Returns alarm_original and alarm_target for every alarm of the type, or null on failure; the
    // caller closes the cursor.
    public static Cursor getAlarmCursor(Context context, int alarm_type) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;

        try {
            cursor = contentResolver.query(
                    PillReminderProvider.ALARM_URI,
                    new String[] {"alarm_original", "alarm_target"},
                    "alarm_type = ?",
                    new String[] {String.valueOf(alarm_type)}, null
            );
        } catch (Exception e) {
            LOG.error("getAlarm(): Exception: ", e);
            cursor = null;
        }
        return cursor;
    }

    // Returns every logged column of the latest row on date's local day, so at most one row, or
    // null on failure; the caller closes the cursor.
    public static Cursor getLatestContraceptionCursor(Context context, LocalDateTime date) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            org.joda.time.format.DateTimeFormatter dbDateFormatter = dateFormatter();
            cursor = contentResolver
                    .query(PillReminderProvider.CONTRACEPTION_DATA_URI,
                            new String[]{
                                    "log_date",
                                    "log_offset",
                                    "log_planned_notification",
                                    "log_executed_notification",
                                    "log_executed_notification_count",
                                    "log_closed_notification",
                                    "log_notification_interval",
                                    "log_cont_startdate",
                                    "log_cont_type",
                                    "log_cont_template",
                                    "log_cont_active_days",
                                    "log_cont_pause_days",
                                    "log_cont_duration_days",
                                    "log_cont_placebo",
                                    "log_delay_notification_min",
                                    "log_contraception_flags" },
                            "date(log_date, 'unixepoch', 'localtime') = date(?)",
                            new String[]{dbDateFormatter.print(date)},
                            "log_date desc limit 1");
        } catch (Exception e) {
            LOG.error("getContraceptionData(): ", e);
            cursor = null;
        }
        return cursor;
    }

    // Stamps the note's alarm as confirmed with the current time, as epoch seconds; true only when
    // the note row was updated. Failures are logged at debug level and return false.
    public static boolean confirmCustomNotification(Context context, long note_id) {
        ContentResolver contentResolver = context.getContentResolver();
        boolean result = true;
        LOG.debug("setCustomNotificationConfirmed(): note_id: " + note_id);
        try {
            ContentValues values = new ContentValues();
            values.put("note_alarm_confirmed", toDbSeconds(LocalDateTime.now()));
            result = contentResolver.update(PillReminderProvider.NOTE_URI, values,
                    "_id = ?", new String[] { String.valueOf(note_id) }) > 0;
        } catch (Exception e) {
            LOG.debug("setCustomNotificationConfirmed(): ", e);
            result = false;
        }
        return result;
    }

}
