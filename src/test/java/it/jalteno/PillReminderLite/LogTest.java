/*
 * Checks the intake log reached from the drawer, using intakes stored before the screen reads
 * them. With nothing stored, the log shows its empty view and a blank average. take() then writes
 * three intakes at set offsets from the 20:00 reminder, plus a note. The test checks the row
 * order, the signed offset texts, the note marker, the footer's median and the day screen a tapped
 * row starts for a result.
 */
package it.jalteno.PillReminderLite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.ListFragment;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ListView;

import it.jalteno.PillReminderLite.util.BackgroundWorkHelper;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The intake log from the drawer. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogTest extends HostFixture {

    /** The intake of daysAgo days ago marked taken minutes after its 20:00 reminder, as the day screen does it. */
    void take(int daysAgo, int minutes) {
        // daysAgo counts back from the fixture's today, so 1 is yesterday and 0 would be today.
        LocalDate day = today.minusDays(daysAgo);
        // The first time is the reminder and the second is the intake. A negative minutes stores
        // an early intake: take(3, -20) records 19:40 three days back.
        BackgroundWorkHelper.setContraceptionTaken(app(), at20(day), at20(day).plusMinutes(minutes));
    }

    @Test
    public void logFromDrawer() {
        pill("21-7-n", 10, 20, true);
        PillReminderMain main = launch().get();
        drawer(main, R.id.drawer_section2_log);
        // nothing recorded: the empty view and no average
        assertEquals(View.VISIBLE, main.findViewById(R.id.log_nodata).getVisibility());
        // With no rows the average text is empty, not a zero or a placeholder.
        assertEquals("", text(main, R.id.log_footer_avg));

        // 20 minutes early, on time, 5 minutes late with a note
        take(3, -20);
        take(2, 0);
        take(1, 5);
        LocalDate yesterday = today.minusDays(1);
        BackgroundWorkHelper.insertNote(app(), at20(yesterday), "Late", "21:00");
        // Pending main-looper work runs first, so the list and empty view reflect the rows just
        // written.
        idle();
        // Expected texts are built from the app's own string resources, so the comparisons follow
        // whatever those strings contain.
        String minutes = " " + main.getString(R.string.log_list_minute), onTime = main.getString(R.string.log_list_ontime);
        ListView list = ((ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame)).getListView();
        assertEquals(View.GONE, main.findViewById(R.id.log_nodata).getVisibility());
        assertEquals(3, list.getAdapter().getCount());
        // Rows are newest first: row 0 is yesterday (+5, with an explicit plus sign), row 1 two
        // days ago (0, shown as the on-time text), row 2 three days ago (-20).
        String[] offsets = {"+5" + minutes, onTime, "-20" + minutes};
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(DateFormat.getDateFormat(main).format(yesterday.minusDays(i).toDate()), text(row, R.id.log_date));
            assertEquals(offsets[i], text(row, R.id.log_offset));
            assertEquals(View.VISIBLE, row.findViewById(R.id.log_cont_taken).getVisibility());
            // Only yesterday, row 0, carries a note, so only its marker is visible; the others are
            // INVISIBLE rather than GONE.
            assertEquals(i == 0 ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.log_note).getVisibility());
        }
        // the footer's average is the median offset
        assertEquals(onTime, text(main, R.id.log_footer_avg));

        // a tap opens that day
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        // The day screen is started for a result, so it is the next started-for-result intent, not
        // a plain start.
        ShadowActivity.IntentForResult day = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CalendarDayActivity.class.getName(), day.intent.getComponent().getClassName());
        assertEquals(3, day.requestCode);
        // The extra is the tapped day's 20:00 reminder as a Date, matching at20(yesterday) for row
        // 0.
        assertEquals(at20(yesterday).toDate(), day.intent.getSerializableExtra("mContraceptionDay"));
    }
}
