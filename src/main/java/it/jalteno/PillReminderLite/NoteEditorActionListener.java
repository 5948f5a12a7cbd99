/*
 * Handles the Done key of the note editor. Non-empty text is packed with the day, the note id and
 * an optional reminder time into a result intent, and the activity finishes with RESULT_SAVED.
 * Empty text instead refocuses the field and plays the error animation.
 */
package it.jalteno.PillReminderLite;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import it.jalteno.PillReminderLite.fragments.NotesFragment;

class NoteEditorActionListener implements TextView.OnEditorActionListener {

	final NoteActivity activity;

	NoteEditorActionListener(NoteActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		boolean handled = false;

		if (actionId == EditorInfo.IME_ACTION_DONE) {
			// Only the exact empty string is rejected, so text made only of spaces is still saved.
			if (!activity.noteEditText.getText().toString().contentEquals("")) {
				Intent resultIntent = new Intent();
				resultIntent.putExtra("mContraceptionDay", activity.contraceptionDay);
				resultIntent.putExtra("mNoteID", activity.noteId);
				resultIntent.putExtra("mNoteText", activity.noteEditText.getText().toString());

				if (activity.reminderCheckBox.isChecked()) {
					// Hour and minute are not zero-padded, so 9:05 is sent as "9:5". When the
					// checkbox is unchecked the extra is left out entirely.
					resultIntent.putExtra(
							"mNoteReminderTime",
							String.valueOf(activity.reminderTimePicker.getCurrentHour()) + ":"
									+ String.valueOf(activity.reminderTimePicker.getCurrentMinute()));
				}

				activity.setResult(NotesFragment.RESULT_SAVED, resultIntent);
				activity.finish();
			} else {
				activity.noteEditText.requestFocus();
				activity.noteEditText.startAnimation(activity.errorAnimation);
			}
			// Done is consumed in both branches, so the keyboard's default action does not also
			// run. Every other action returns false.
			handled = true;
		}

		return handled;

	}

}
