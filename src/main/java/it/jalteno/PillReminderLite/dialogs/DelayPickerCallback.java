package it.jalteno.PillReminderLite.dialogs;

import android.support.v4.app.DialogFragment;

/**
 * Callback interface for objects that will be
 * notified about what happened in the dialogs.
 *
 */
public interface DelayPickerCallback {

	/**
	 * Is called when the user performs an action in the dialog.
	 * 
	 * @param id
	 *            the id of the dialog performing the callback
	 * @param which
	 *            the result code.
	 * @param val
	 *            additional value used to share results.
	 * @param dialog
	 *            the dialog.
	 */
	public void onDialogResult(int id, int which, int val, DialogFragment dialog);

}
