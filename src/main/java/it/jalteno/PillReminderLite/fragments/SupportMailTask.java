/*
 * Builds support files in the background and then offers them by e-mail. onPreExecute shows a
 * modal progress dialog and stores it in the fragment's progressDialog. doInBackground calls
 * BackupHelper.createSupportFiles with the cb_support_db preference flag. onPostExecute dismisses
 * the dialog and opens a chooser for an ACTION_SEND_MULTIPLE mail to the support address, with the
 * resulting file attached when it exists.
 */
package it.jalteno.PillReminderLite.fragments;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.SettingsActivity;
import it.jalteno.PillReminderLite.util.BackupHelper;

import java.io.File;
import java.util.ArrayList;

class SupportMailTask extends AsyncTask<Void, Void, File>
{
	final SettingsGeneralFragment fragment;

	SupportMailTask(final SettingsGeneralFragment f)
	{
		super();
		fragment = f;
	}

	@Override
	protected File doInBackground(Void... params)
	{
		return exportDatabase(params);
	}

	@Override
	protected void onPostExecute(File attachment)
	{
		sendSupportMail(attachment);
	}

	protected File exportDatabase(Void... params)
	{
		// Runs off the UI thread; the flag defaults to false when cb_support_db is unset.
		return BackupHelper.createSupportFiles(fragment.getActivity(),
				SettingsActivity.getAppPreferences(fragment.getActivity()).getBoolean("cb_support_db", false));
	}

	protected void sendSupportMail(File attachment)
	{
		// Dismissal relies on onPreExecute having set progressDialog for this run.
		fragment.progressDialog.dismiss();

		final Intent support = new Intent(Intent.ACTION_SEND_MULTIPLE);
		support.setType("message/rfc822");
		support.putExtra(Intent.EXTRA_EMAIL,
				new String[] { fragment.getResources().getString(R.string.support_mail) });
		support.putExtra(Intent.EXTRA_SUBJECT, fragment.getResources().getString(R.string.mail_support_title));
		support.putExtra(Intent.EXTRA_TEXT, fragment.getResources().getString(R.string.license_retry_support_body));
		// Without an existing attachment the mail is still offered, only without EXTRA_STREAM.
		if (attachment != null && attachment.exists())
		{
			ArrayList<Uri> uris = new ArrayList<Uri>();
			uris.add(Uri.fromFile(attachment));
			support.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		}
		try
		{
			fragment.startActivity(Intent.createChooser(support, fragment.getResources().getString(R.string.license_retry_support_chooser_title)));
		}
		catch (ActivityNotFoundException e)
		{
			// If no app can handle the chooser, a short toast is shown instead of the mail.
			Toast.makeText(fragment.getActivity(), R.string.license_retry_support_chooser_error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPreExecute()
	{
		// The final true makes the dialog indeterminate, since the export reports no progress.
		fragment.progressDialog = ProgressDialog.show(fragment.getActivity(), fragment.getResources().getString(R.string.pref_support_progress_dialog_title), fragment.getResources().getString(R.string.pref_support_progress_dialog_support),
				true);
	}

}
