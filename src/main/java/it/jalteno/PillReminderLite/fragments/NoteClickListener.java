/*
 * Opens NoteActivity to edit a tapped note, unless the fragment's contextual action mode is
 * active. The note's id, text and reminder come from the NoteTag on the row's note_time view. They
 * are stored in the fragment's selection fields and passed as extras along with the contraception
 * day, and the result comes back under REQUEST_EDIT_NOTE.
 */
package it.jalteno.PillReminderLite.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import it.jalteno.PillReminderLite.NoteActivity;
import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.list.NoteTag;

class NoteClickListener implements AdapterView.OnItemClickListener {

    final NotesFragment fragment;

    NoteClickListener(NotesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.actionMode == null) {
            view.setSelected(true);

            NoteTag tag = (NoteTag) view.findViewById(R.id.note_time).getTag();
            fragment.mSelectedNoteID = tag.id;
            fragment.mSelectedNote = tag.text;
            fragment.mSelectedNoteReminder = tag.alarmTime;

            Intent intent = new Intent(fragment.getActivity(), NoteActivity.class);
            intent.putExtra("mContraceptionDay", fragment.mContraceptionDay.toDate());
            intent.putExtra("mNoteID", tag.id);
            intent.putExtra("mNoteText", tag.text);
            if (fragment.mSelectedNoteReminder != null)
                intent.putExtra("mNoteReminderTime", fragment.mSelectedNoteReminder.toString("HH:mm"));
            fragment.startActivityForResult(intent, NotesFragment.REQUEST_EDIT_NOTE);
        }

    }

}
