package it.jalteno.PillReminderLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import it.jalteno.PillReminderLite.list.NoteTag;
import it.jalteno.PillReminderLite.providers.PillReminderProvider;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

/** Job 8: the notes of a day, written through NoteActivity, with their reminder alarms. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotesTest {

    static ShadowAlarmManager alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** The note editor the day screen opened: text typed, reminder set or not, then the given menu item. */
    static void edit(CalendarDayActivity day, String text, LocalTime reminder, int item) {
        Intent request = shadowOf(day).peekNextStartedActivity();
        NoteActivity note = CalendarSetup.follow(day, NoteActivity.class);
        ((EditText) note.findViewById(R.id.etNoteText)).setText(text);
        ((CheckBox) note.findViewById(R.id.cb_note_reminder)).setChecked(reminder != null);
        if (reminder != null) {
            TimePicker time = (TimePicker) note.findViewById(R.id.tp_note_reminder_time);
            time.setCurrentHour(reminder.getHourOfDay());
            time.setCurrentMinute(reminder.getMinuteOfHour());
        }
        shadowOf(note).clickMenuItem(item);
        assertTrue(note.isFinishing());
        shadowOf(day).receiveResult(request, shadowOf(note).getResultCode(), shadowOf(note).getResultIntent());
        CalendarSetup.idle();
    }

    /** The times of the alarms the app has registered. */
    static java.util.Set<LocalDateTime> alarmTimes(Context context) {
        java.util.Set<LocalDateTime> times = new java.util.TreeSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms(context).getScheduledAlarms()) {
            times.add(new LocalDateTime(alarm.triggerAtTime));
        }
        return times;
    }

    static java.util.Set<LocalDateTime> times(LocalDateTime... times) {
        return new java.util.TreeSet<>(java.util.Arrays.asList(times));
    }

    static ListView list(CalendarDayActivity day) {
        return ((ListFragment) day.getSupportFragmentManager().findFragmentByTag(CalendarDayActivity.getFragmentTag(day, 1))).getListView();
    }

    @Test
    public void noteWithReminder() {
        CalendarSetup.setUp("21-7-n", 10);
        LocalDate tomorrow = CalendarSetup.TODAY.plusDays(1);
        CalendarDayActivity day = CalendarSetup.openDay(tomorrow);
        ((ViewPager) day.findViewById(R.id.pager)).setCurrentItem(1);
        CalendarSetup.idle();
        assertEquals(View.VISIBLE, day.findViewById(R.id.note_nodata).getVisibility());
        LocalDateTime pill = CalendarSetup.TODAY.toLocalDateTime(new LocalTime(20, 0));
        assertEquals(times(pill), alarmTimes(day));

        // a new note with a reminder at 7:05 registers its alarm
        shadowOf(day).clickMenuItem(R.id.menu_new_note);
        edit(day, "Doctor", new LocalTime(7, 5), R.id.menu_note_save);
        ListView list = list(day);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Doctor", ((TextView) row.findViewById(R.id.note_text)).getText().toString());
        assertEquals(times(pill, tomorrow.toLocalDateTime(new LocalTime(7, 5))), alarmTimes(day));

        // a tap opens it: text and reminder time changed
        list.performItemClick(row, 0, list.getAdapter().getItemId(0));
        edit(day, "Dentist", new LocalTime(8, 30), R.id.menu_note_save);
        row = list.getAdapter().getView(0, null, list);
        assertEquals("Dentist", ((TextView) row.findViewById(R.id.note_text)).getText().toString());
        assertEquals(times(pill, tomorrow.toLocalDateTime(new LocalTime(8, 30))), alarmTimes(day));

        // deleted from its editor: the list is empty and the reminder alarm cancelled
        list.performItemClick(row, 0, list.getAdapter().getItemId(0));
        edit(day, "Dentist", null, R.id.menu_note_delete);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, day.findViewById(R.id.note_nodata).getVisibility());
        assertEquals(times(pill), alarmTimes(day));
    }

    @Test
    public void emptyNoteRefusedActionModeDeletes() {
        CalendarSetup.setUp("21-7-n", 10);
        LocalDate tomorrow = CalendarSetup.TODAY.plusDays(1);
        CalendarDayActivity day = CalendarSetup.openDay(tomorrow);
        ((ViewPager) day.findViewById(R.id.pager)).setCurrentItem(1);
        CalendarSetup.idle();

        // an empty note is refused: the editor stays open and shakes the field
        shadowOf(day).clickMenuItem(R.id.menu_new_note);
        NoteActivity note = CalendarSetup.follow(day, NoteActivity.class);
        shadowOf(note).clickMenuItem(R.id.menu_note_save);
        assertFalse(note.isFinishing());
        assertTrue(note.findViewById(R.id.etNoteText).getAnimation() != null);

        // a note with a reminder, deleted through the long press's action mode
        shadowOf(day).clickMenuItem(R.id.menu_new_note);
        edit(day, "Ring the doctor", new LocalTime(9, 0), R.id.menu_note_save);
        ListView list = list(day);
        View row = list.getAdapter().getView(0, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, list.getAdapter().getItemId(0));
        it.jalteno.PillReminderLite.fragments.NotesFragment notes = (it.jalteno.PillReminderLite.fragments.NotesFragment)
                day.getSupportFragmentManager().findFragmentByTag(CalendarDayActivity.getFragmentTag(day, 1));
        android.support.v7.view.ActionMode mode = org.robolectric.util.ReflectionHelpers.getField(notes, "actionMode");
        notes.onActionItemClicked(mode, mode.getMenu().findItem(R.id.menu_new_note_delete));
        CalendarSetup.idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(times(CalendarSetup.TODAY.toLocalDateTime(new LocalTime(20, 0))), alarmTimes(day));
    }
}
