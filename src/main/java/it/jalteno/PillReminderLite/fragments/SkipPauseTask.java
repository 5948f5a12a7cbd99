/*
 * Background check that decides which skip-pause dialog CalendarDayOverviewFragment shows.
 * onPreExecute turns the activity's progress indicator on, and doInBackground delegates the
 * database query to loadCursor. onPostExecute hands the cursor to showCursor, which turns the
 * indicator off, keeps the cursor on the fragment and picks the dialog. The fragment's
 * contraceptionDay must be set before execute(), because the query reads it.
 */
package it.jalteno.PillReminderLite.fragments;

import android.database.MatrixCursor;
import android.os.AsyncTask;

import it.jalteno.PillReminderLite.util.PillReminderDb;

/**
 * Queries the contraceptions incompatible with fragment.contraceptionDay off the UI thread. It
 * then shows dialog 1 when there are none and dialog 4 otherwise.
 */
class SkipPauseTask extends AsyncTask<Void, Void, MatrixCursor> {

	final CalendarDayOverviewFragment fragment;

	SkipPauseTask(CalendarDayOverviewFragment fragment) {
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
		// Runs on a background thread and passes false as the last argument.
		return PillReminderDb.getIncompatibleContraceptions(fragment.getActivity(),
				fragment.contraceptionDay, false);
	}

	protected void showCursor(MatrixCursor result) {
		// The activity may be gone when the task ends, so the progress indicator is only touched
		// while it is attached.
		if (fragment.getActivity() != null) {
			fragment.getActivity().setProgressBarIndeterminateVisibility(false);
		}

		// Stored on the fragment so the cursor loaders can return it later.
		fragment.matrixCursor = result;

		// An empty cursor leads to DIALOG_SKIP_PAUSE; a cursor with any row leads to
		// DIALOG_SKIP_PAUSE_OVERWRITE instead.
		if (fragment.matrixCursor.getCount() == 0) {

			fragment.showDialog(CalendarDayOverviewFragment.DIALOG_SKIP_PAUSE);

		} else {

			fragment.showDialog(CalendarDayOverviewFragment.DIALOG_SKIP_PAUSE_OVERWRITE);
		}

	}

	/**
	 * Runs on the UI thread before doInBackground starts.
	 */
	protected void onPreExecute() {
		if (this.fragment.getActivity() != null) {
			fragment.getActivity().setProgressBarIndeterminateVisibility(true);
		}
	}
}
