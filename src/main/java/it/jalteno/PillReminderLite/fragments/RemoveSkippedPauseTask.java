/*
 * onPreExecute shows the activity's spinner. doInBackground asks PillReminderDb for the
 * contraceptions that clash with fragment.contraceptionDay. onPostExecute hides the spinner and
 * parks the cursor on the fragment for IncompatibleContraceptionsCursorLoader, then deletes the
 * skipped pause or asks first.
 */
package it.jalteno.PillReminderLite.fragments;

import android.database.MatrixCursor;
import android.os.AsyncTask;

import it.jalteno.PillReminderLite.util.PillReminderDb;

/**
 * Same query with true as the last argument. An empty result deletes the skipped pause at once,
 * with no dialog; otherwise dialog 5 is shown.
 */
class RemoveSkippedPauseTask extends AsyncTask<Void, Void, MatrixCursor> {

	final CalendarDayOverviewFragment fragment;

	RemoveSkippedPauseTask(CalendarDayOverviewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected MatrixCursor doInBackground(Void... params) {
		return loadCursor(params);
	}

	@Override
	protected void onPostExecute(MatrixCursor result) {
		showCursor(result);
	}

	protected MatrixCursor loadCursor(Void... params) {
		// Runs on the worker thread and reads the fragment's day as it is at that moment.
		return PillReminderDb.getIncompatibleContraceptions(fragment.getActivity(),
				fragment.contraceptionDay, true);
	}

	protected void showCursor(MatrixCursor result) {
		// The activity may be gone when the task ends, so the progress indicator is only touched
		// while it is attached.
		if (fragment.getActivity() != null) {
			fragment.getActivity().setProgressBarIndeterminateVisibility(false);
		}

		// Stored before the branch, so that the overwrite dialog's loader finds this cursor.
		fragment.matrixCursor = result;

		// A count of 0 means no contraception would be overwritten.
		if (fragment.matrixCursor.getCount() == 0) {

			fragment.logger.info("Skipped contraception pause will be deleted!");

			// No confirmation is asked on this path.
			fragment.deletePauseAndFinish();

		} else {

			fragment.showDialog(CalendarDayOverviewFragment.DIALOG_REMOVE_SKIPPED_PAUSE_OVERWRITE);
		}

	}

	protected void onPreExecute() {
		if (this.fragment.getActivity() != null) {
			fragment.getActivity().setProgressBarIndeterminateVisibility(true);
		}
	}
}
