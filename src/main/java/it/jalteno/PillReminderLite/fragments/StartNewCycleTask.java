/*
 * Background check behind the new-cycle dialogs of CalendarDayOverviewFragment, built like
 * SkipPauseTask. onPreExecute shows the progress indicator, and loadCursor queries on a worker
 * thread with the fragment's contraceptionDay. showCursor then runs on the UI thread: it hides the
 * indicator, stores the cursor in fragment.matrixCursor and chooses the dialog.
 */
package it.jalteno.PillReminderLite.fragments;

import android.database.MatrixCursor;
import android.os.AsyncTask;

import it.jalteno.PillReminderLite.util.PillReminderDb;

/**
 * Same query as SkipPauseTask, with false, but different dialogs: 9 when nothing is found, 6
 * otherwise.
 */
class StartNewCycleTask extends AsyncTask<Void, Void, MatrixCursor> {

	final CalendarDayOverviewFragment fragment;

	StartNewCycleTask(CalendarDayOverviewFragment fragment) {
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
		// Runs on the worker thread, so contraceptionDay must already be set when execute() is
		// called.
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

		// An empty cursor leads to DIALOG_NEW_CYCLE_CONFIRM; a cursor with any row leads to
		// DIALOG_NEW_CYCLE_OVERWRITE.
		if (fragment.matrixCursor.getCount() == 0) {
			
			fragment.showDialog(CalendarDayOverviewFragment.DIALOG_NEW_CYCLE_CONFIRM);

		} else {
			
			fragment.showDialog(CalendarDayOverviewFragment.DIALOG_NEW_CYCLE_OVERWRITE);

		}

	}

	protected void onPreExecute() {
		if (this.fragment.getActivity() != null) {
		fragment.getActivity().setProgressBarIndeterminateVisibility(true);
		}
	}
}
