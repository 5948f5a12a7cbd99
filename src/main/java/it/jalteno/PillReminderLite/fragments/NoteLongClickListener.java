/*
 * Starts the contextual action mode on a long-pressed note, with the fragment as its callback. It
 * then records the note's id, text and reminder from the row's NoteTag in the fragment's selection
 * fields.
 */
package it.jalteno.PillReminderLite.fragments;

import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;

import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.list.NoteTag;

class NoteLongClickListener implements AdapterView.OnItemLongClickListener {

    final NotesFragment fragment;

    NoteLongClickListener(NotesFragment notesFragment) {
        fragment = notesFragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // While a mode is active the long press is not consumed and the current selection is left
        // as it is; otherwise the host activity must be an ActionBarActivity for the cast below.
        if (fragment.actionMode != null) {
            return false;
        }

        // Start the contextual action mode with the fragment as its callback
        fragment.actionMode = ((ActionBarActivity)fragment.getActivity())
                .startSupportActionMode(fragment);
        view.setSelected(true);

        NoteTag tag = (NoteTag) view.findViewById(R.id.note_time).getTag();
        fragment.mSelectedNoteID = tag.id;
        fragment.mSelectedNote = tag.text;
        fragment.mSelectedNoteReminder = tag.alarmTime;

        return true;
    }
}
