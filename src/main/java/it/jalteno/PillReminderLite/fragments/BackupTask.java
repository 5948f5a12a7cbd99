/*
 * onPreExecute opens the progress dialog and parks it on the fragment. doInBackground does the
 * backup or restore and returns a message string id. onPostExecute closes the dialog and shows
 * that message. The restore flag chooses both the dialog text and the work.
 */
package it.jalteno.PillReminderLite.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.util.BackupHelper;

import java.io.File;
import java.util.List;

import org.joda.time.LocalDateTime;

/**
 * Saves a backup, or restores the newest one, off the UI thread behind the progress dialog, then
 * tells the result in a toast. The fragment is held for the whole life of the task.
 */
class BackupTask extends AsyncTask<Void, Void, Integer>
{
	final SettingsGeneralFragment fragment;
	final boolean restore;

	BackupTask(final SettingsGeneralFragment f, final boolean r)
	{
		super();
		fragment = f;
		restore = r;
	}

	@Override
	protected void onPreExecute()
	{
		// Indeterminate dialog, stored in fragment.progressDialog so that onPostExecute can
		// dismiss it.
		fragment.progressDialog = ProgressDialog.show(fragment.getActivity(), fragment.getResources().getString(R.string.pref_support_progress_dialog_title),
				fragment.getResources().getString(restore ? R.string.pref_support_progress_dialog_restore : R.string.pref_support_progress_dialog_backup), true);
	}

	/**
	 * Returns the string id of the message that tells the result.
	 */
	@Override
	protected Integer doInBackground(Void... params)
	{
		if (!restore)
		{
			int ris = BackupHelper.createBackup(fragment.getActivity());
			// Success maps to done and no storage maps to no_storage; every other code maps to
			// error.
			return ris == BackupHelper.RESULT_SUCCESS ? R.string.pref_support_result_done
					: ris == BackupHelper.RESULT_NO_STORAGE ? R.string.pref_support_result_no_storage : R.string.pref_support_result_error;
		}
		// Raw List; its first element is handed to the LocalDateTime constructor below.
		List backups = BackupHelper.listBackups(fragment.getActivity());
		if (backups.isEmpty())
		{
			return R.string.pref_support_result_no_backup;
		}
		// listBackups gives the newest first; its directory is named after the date.
		File dir = new File(BackupHelper.BACKUP_DIR, new LocalDateTime(backups.get(0)).toString(BackupHelper.BACKUP_DATE_PATTERN));
		// The directory is BACKUP_DIR plus the first entry formatted with BACKUP_DATE_PATTERN.
		int[] ris = BackupHelper.restoreBackup(fragment.getActivity(), dir);
		// Done only when both parts report OK: the database in ris[0] and the rest in ris[1]. If
		// the database is OK but ris[1] is not, the result is error.
		return ris[0] == BackupHelper.RESTORE_DB_OK && ris[1] == BackupHelper.RESTORE_OK ? R.string.pref_support_result_done : R.string.pref_support_result_error;
	}

	@Override
	protected void onPostExecute(Integer message)
	{
		// Runs on the UI thread, after doInBackground has returned.
		fragment.progressDialog.dismiss();
		Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_LONG).show();
	}
}
