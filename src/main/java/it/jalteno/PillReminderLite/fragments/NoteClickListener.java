package it.jalteno.PillReminderLite.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import it.jalteno.PillReminderLite.NoteActivity;
import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.list.NoteTag;

/**
 * A tap opens NoteActivity for the note, carrying its id, text and reminder time as extras.
 */
class NoteClickListener implements AdapterView.OnItemClickListener {

    final NotesFragment f;

    NoteClickListener(NotesFragment f) {
        this.f = f;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored while action mode is active, so the note selected for the mode is not
        // replaced.
        if (f.actionMode == null) {
            view.setSelected(true);

            NoteTag tag = (NoteTag) view.findViewById(R.id.note_time).getTag();
            f.mSelectedNoteID = tag.id;
            f.mSelectedNote = tag.text;
            f.mSelectedNoteReminder = tag.alarmTime;

            Intent i = new Intent(f.getActivity(), NoteActivity.class);
            i.putExtra("mContraceptionDay", f.mContraceptionDay.toDate());
            i.putExtra("mNoteID", tag.id);
            i.putExtra("mNoteText", tag.text);
            // The reminder extra is left out when the note has no reminder.
            if (f.mSelectedNoteReminder != null)
                i.putExtra("mNoteReminderTime", f.mSelectedNoteReminder.toString("HH:mm"));
            f.startActivityForResult(i, NotesFragment.REQUEST_EDIT_NOTE);
        }

    }

}
