/*
 * Runnable that asks the input method manager to show the soft keyboard for the note text field.
 * Any exception thrown while doing so is swallowed.
 */
package it.jalteno.PillReminderLite;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class NoteShowKeyboardTask implements Runnable {

	final NoteActivity activity;

	NoteShowKeyboardTask(NoteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Flags 0 asks for the keyboard without the implicit or forced show flags.
			mgr.showSoftInput(activity.noteEditText, 0);
		} catch (Exception e) {
		}
	}

}
