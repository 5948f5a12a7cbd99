/*
 * Exercises the content provider only through ContentResolver and its URIs. One test writes rows
 * through item and collection URIs, then reads them back through PillReminderDb's calendar and log
 * queries. The other checks which URIs each change notifies, that an item URI's selection is
 * limited to its own row, the item MIME type, and the URIs the provider refuses. The row builders
 * at the end give the minimum columns the tests rely on.
 */
package it.jalteno.PillReminderLite;

import static it.jalteno.PillReminderLite.providers.PillReminderProvider.ALARM_URI;
import static it.jalteno.PillReminderLite.providers.PillReminderProvider.AUTHORITY;
import static it.jalteno.PillReminderLite.providers.PillReminderProvider.CALENDAR_DATA_URI;
import static it.jalteno.PillReminderLite.providers.PillReminderProvider.CONTRACEPTION_DATA_URI;
import static it.jalteno.PillReminderLite.providers.PillReminderProvider.LOG_DATA_URI;
import static it.jalteno.PillReminderLite.providers.PillReminderProvider.NOTE_URI;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import it.jalteno.PillReminderLite.util.PillReminderDb;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDateTime;
import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;

/** The data provider, reached through its content URIs. */
public class ProviderTest extends HostFixture {

    /**
     * Both are set per test instance; noon is taken from the fixture's today.
     */
    private final ContentResolver cr = app().getContentResolver();
    private final LocalDateTime noon = today(12, 0);

    @Test
    public void urisReadAndWriteRowsAndTheScreensQueries() {
        assertNotNull(app().getPackageManager().resolveContentProvider(AUTHORITY, 0));
        Uri day = cr.insert(CONTRACEPTION_DATA_URI, dayRow(noon));
        Uri note = cr.insert(NOTE_URI, noteRow(noon, "20:00"));
        // The alarm row is tied to the day row by the id taken from the returned item URI.
        Uri alarm = cr.insert(ALARM_URI, alarmRow(Long.parseLong(day.getLastPathSegment())));
        // This test's database starts empty, so the first day row gets id 1.
        assertEquals(CONTRACEPTION_DATA_URI + "/1", day.toString());

        ContentValues taken = new ContentValues();
        taken.put("log_offset", 15);
        taken.put("log_contraception_flags", 1);
        assertEquals(1, cr.update(day, taken, null, null));
        ContentValues title = new ContentValues();
        title.put("alarm_title", "Later");
        assertEquals(1, cr.update(alarm, title, null, null));
        // Querying through the item URI returns just that row.
        assertEquals(asList("Later"), rows(alarm, null, "alarm_title"));
        assertEquals(asList("text"), rows(note, null, "note_text"));

        // The calendar query joins the day row with the note on the same day. note_reminder reads
        // 1 for this note, which has an alarm time.
        Cursor calendar = PillReminderDb.queryCalendarData(app(), noon.minusDays(1), noon.plusDays(1));
        assertEquals(1, calendar.getCount());
        calendar.moveToFirst();
        assertEquals(1, calendar.getInt(calendar.getColumnIndex("log_contraception_flags")));
        assertEquals(1, calendar.getInt(calendar.getColumnIndex("note_id")));
        assertEquals(1, calendar.getInt(calendar.getColumnIndex("note_reminder")));
        calendar.close();

        // The log query returns the stored offset and counts the day's notes, here one.
        Cursor log = PillReminderDb.queryListData(cr);
        assertEquals(1, log.getCount());
        log.moveToFirst();
        assertEquals(15, log.getInt(log.getColumnIndex("log_offset")));
        assertEquals(1, log.getInt(log.getColumnIndex("note_count")));
        log.close();

        assertEquals(1, cr.delete(note, null, null));
        assertEquals(1, cr.delete(alarm, null, null));
        // A collection delete with no selection removes every day row, here the single one.
        assertEquals(1, cr.delete(CONTRACEPTION_DATA_URI, null, null));
        // With the note and the day row gone, the calendar range has no rows left.
        assertEquals(0, PillReminderDb.queryCalendarData(app(), noon.minusDays(1), noon.plusDays(1)).getCount());
    }

    @Test
    public void uriMatchingAndChangeNotifications() {
        Uri day = cr.insert(CONTRACEPTION_DATA_URI, dayRow(noon));
        // A day-row insert notifies the calendar and log URIs before the table's own URI.
        assertEquals(asList(CALENDAR_DATA_URI, LOG_DATA_URI, CONTRACEPTION_DATA_URI), notified());
        Uri note = cr.insert(NOTE_URI, noteRow(noon.minusDays(2), null));
        cr.update(note, noteRow(noon.minusDays(2), "08:00"), null, null);
        // Inserting a note notifies the collection URI; updating through its item URI notifies
        // that item URI instead.
        assertEquals(asList(CALENDAR_DATA_URI, LOG_DATA_URI, NOTE_URI,
                CALENDAR_DATA_URI, LOG_DATA_URI, note), notified());
        Uri alarm = cr.insert(ALARM_URI, alarmRow(1));
        cr.delete(alarm, null, null);
        // Alarm changes notify only alarm URIs, not the calendar or the log.
        assertEquals(asList(ALARM_URI, alarm), notified());

        // a note on a day without a log row still reaches the calendar; an item uri touches only its row
        Cursor calendar = PillReminderDb.queryCalendarData(app(), noon.minusDays(3), noon);
        // The range noon−3 days to noon covers the day row at noon and the note two days back,
        // which has no log row of its own: 2 rows.
        assertEquals(2, calendar.getCount());
        calendar.close();
        Uri other = cr.insert(CONTRACEPTION_DATA_URI, dayRow(noon.minusDays(1)));
        ContentValues flags = new ContentValues();
        flags.put("log_contraception_flags", 2);
        // The selection is combined with the item id. This row's flags are 0, so "= 1" matches
        // nothing and nothing changes.
        assertEquals(0, cr.update(other, flags, "log_contraception_flags = ?", new String[] {"1"}));
        assertEquals(1, cr.update(other, flags, null, null));
        // The first day row is untouched by the update on the other row.
        assertEquals(asList("0"), rows(day, null, "log_contraception_flags"));
        assertEquals("vnd.android.cursor.item/vnd." + AUTHORITY + "/contraception_data", cr.getType(other));

        // Calendar and log URIs are read-only, and a non-numeric note id matches no URI; each is
        // refused with IllegalArgumentException.
        refused(() -> cr.delete(CALENDAR_DATA_URI, null, null));
        refused(() -> cr.update(LOG_DATA_URI, flags, null, null));
        refused(() -> cr.insert(CALENDAR_DATA_URI, flags));
        refused(() -> cr.query(Uri.parse("content://" + AUTHORITY + "/note/x"), null, null, null, null));
    }

    /** The URIs notified since the last call, in order. */
    private List<Uri> notified() {
        List<Uri> uris = new ArrayList<Uri>();
        for (ShadowContentResolver.NotifiedUri n : shadowOf(cr).getNotifiedUris()) {
            uris.add(n.uri);
        }
        // Clearing the shadow's list makes each call report only the notifications since the
        // previous one.
        shadowOf(cr).getNotifiedUris().clear();
        return uris;
    }

    private static void refused(Runnable call) {
        try {
            call.run();
            // fail() throws AssertionError, which the catch below does not take, so a call that
            // succeeds fails the test.
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    private static ContentValues dayRow(LocalDateTime date) {
        ContentValues v = new ContentValues();
        // Times are stored as seconds via toDbSeconds.
        v.put("log_date", PillReminderDb.toDbSeconds(date));
        v.put("log_contraception_day", 0);
        v.put("log_cont_startdate", PillReminderDb.toDbSeconds(date));
        v.put("log_cont_type", 0);
        v.put("log_cont_template", "21-7-n");
        v.put("log_cont_active_days", 21);
        v.put("log_cont_pause_days", 7);
        return v;
    }

    private static ContentValues noteRow(LocalDateTime date, String alarmTime) {
        ContentValues v = new ContentValues();
        v.put("note_date", PillReminderDb.toDbSeconds(date));
        v.put("note_timestamp", PillReminderDb.toDbSeconds(date));
        v.put("note_text", "text");
        // A null alarm time stores a note without a reminder.
        v.put("note_alarm_time", alarmTime);
        return v;
    }

    /**
     * Not static because it reads the instance's noon.
     */
    private ContentValues alarmRow(long logId) {
        ContentValues v = new ContentValues();
        v.put("alarm_original", PillReminderDb.toDbSeconds(noon));
        v.put("alarm_target", PillReminderDb.toDbSeconds(noon));
        v.put("alarm_title", "Pill");
        v.put("alarm_message", "Take it");
        v.put("alarm_type", 0);
        v.put("alarm_log_id", logId);
        return v;
    }
}
