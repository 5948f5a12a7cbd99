/*
 * Writes, edits and deletes a day's notes and checks each change against the day screen's notes
 * list and the registered alarms. edit() plays the note editor. It fills the text and optional
 * reminder, fires a menu item, then hands the editor's result back to the day screen, since the
 * test has to route activity results itself. Notes are written for tomorrow, so their reminder
 * alarms stay apart from today's 20:00 pill alarm, which must survive every change.
 */
package it.jalteno.PillReminderLite;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.view.ActionMode;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import it.jalteno.PillReminderLite.fragments.NotesFragment;


import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The notes of a day, written through NoteActivity, with their reminder alarms. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotesTest extends HostFixture {

    /** The note editor the day screen opened: text typed, reminder set or not, then the menu item; its result goes back. */
    static void edit(CalendarDayActivity day, String text, LocalTime reminder, int item) {
        // The request is only peeked, not consumed, so the same intent can be passed back with the
        // result.
        Intent request = shadowOf(day).peekNextStartedActivity();
        NoteActivity note = follow(NoteActivity.class);
        ((EditText) note.findViewById(R.id.etNoteText)).setText(text);
        ((CheckBox) note.findViewById(R.id.cb_note_reminder)).setChecked(reminder != null);
        if (reminder != null) {
            ((TimePicker) note.findViewById(R.id.tp_note_reminder_time)).setCurrentHour(reminder.getHourOfDay());
            ((TimePicker) note.findViewById(R.id.tp_note_reminder_time)).setCurrentMinute(reminder.getMinuteOfHour());
        }
        shadowOf(note).clickMenuItem(item);
        // The item must finish the editor; otherwise no result code or intent has been set to
        // deliver.
        assertTrue(note.isFinishing());
        // Robolectric delivers no activity results on its own, so the editor's result is handed to
        // the day screen's onActivityResult here.
        shadowOf(day).receiveResult(request, shadowOf(note).getResultCode(), shadowOf(note).getResultIntent());
        // Lets the list reload and the alarm updates run before anything is asserted.
        idle();
    }

    @Test
    public void notesOfADay() {
        pill("21-7-n", 10, 20, true);
        LocalDate tomorrow = today.plusDays(1);
        // Today's pill alarm, which stays in alarms() throughout.
        LocalDateTime pill = at20(today);
        CalendarDayActivity day = openDay(tomorrow);
        ((ViewPager) day.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        // The fragment is looked up by the tag the activity derives for page 1.
        NotesFragment notes = (NotesFragment) day.getSupportFragmentManager().findFragmentByTag(CalendarDayActivity.getFragmentTag(day, 1));
        ListView list = notes.getListView();
        assertEquals(View.VISIBLE, day.findViewById(R.id.note_nodata).getVisibility());

        // an empty note is refused: the editor stays open and shakes the field
        shadowOf(day).clickMenuItem(R.id.menu_new_note);
        NoteActivity empty = follow(NoteActivity.class);
        shadowOf(empty).clickMenuItem(R.id.menu_note_save);
        // Saving with no text keeps the editor open and starts an animation on the text field. No
        // result is produced, so the editor is dropped here without calling edit().
        assertFalse(empty.isFinishing());
        assertNotNull(empty.findViewById(R.id.etNoteText).getAnimation());

        // a new note with a reminder at 7:05 registers its alarm
        shadowOf(day).clickMenuItem(R.id.menu_new_note);
        edit(day, "Doctor", new LocalTime(7, 5), R.id.menu_note_save);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Doctor", text(row, R.id.note_text));
        // The note adds a second alarm at tomorrow 7:05 beside today's pill alarm.
        assertEquals(asList(pill, tomorrow.toLocalDateTime(new LocalTime(7, 5))), alarms());

        // a tap opens it: text and reminder time changed
        list.performItemClick(row, 0, list.getAdapter().getItemId(0));
        // Editing replaces the note's alarm rather than adding one: still two alarms, now 8:30.
        edit(day, "Dentist", new LocalTime(8, 30), R.id.menu_note_save);
        row = list.getAdapter().getView(0, null, list);
        assertEquals("Dentist", text(row, R.id.note_text));
        assertEquals(asList(pill, tomorrow.toLocalDateTime(new LocalTime(8, 30))), alarms());

        // deleted in its editor: the list is empty, the reminder alarm cancelled
        list.performItemClick(row, 0, list.getAdapter().getItemId(0));
        // The text passed here is ignored; the delete item removes the note and its reminder
        // alarm.
        edit(day, "Dentist", null, R.id.menu_note_delete);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, day.findViewById(R.id.note_nodata).getVisibility());
        assertEquals(asList(pill), alarms());

        // another, deleted through the long press's action mode
        shadowOf(day).clickMenuItem(R.id.menu_new_note);
        edit(day, "Ring the doctor", new LocalTime(9, 0), R.id.menu_note_save);
        row = list.getAdapter().getView(0, null, list);
        // The long press is sent straight to the list's listener, which starts the fragment's
        // action mode.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, list.getAdapter().getItemId(0));
        // The action mode is held in the fragment's private field, so it is read by reflection.
        ActionMode mode = ReflectionHelpers.getField(notes, "actionMode");
        // The delete action is invoked on the fragment's callback directly, as the action-mode
        // menu would.
        notes.onActionItemClicked(mode, mode.getMenu().findItem(R.id.menu_new_note_delete));
        idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(asList(pill), alarms());
    }
}
