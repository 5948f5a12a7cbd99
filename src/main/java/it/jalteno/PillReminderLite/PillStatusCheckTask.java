/*
 * Checks the stored alarms in the background and decides which delay dialog the main screen should
 * open. preExecute shows the indeterminate progress spinner. doInBackground reads the target and
 * original alarm times from PillReminderDb and picks a dialog id. onTaskResult hides the spinner
 * and shows that dialog unless the id is -1.
 */
package it.jalteno.PillReminderLite;

import android.support.v4.app.FragmentActivity;
import it.jalteno.PillReminderLite.task.BackgroundTask;
import it.jalteno.PillReminderLite.util.PillReminderDb;
import org.joda.time.LocalDateTime;

class PillStatusCheckTask extends BackgroundTask<Void, Void, Integer> {

	final PillReminderMain activity;

	PillStatusCheckTask(PillReminderMain activity, FragmentActivity fragmentActivity) {
		super(fragmentActivity);
		this.activity = activity;
	}

	// Returns the id of the dialog to show, or -1 for none
	@Override
	protected Integer doInBackground(Void... params) {

		LocalDateTime targetTime;
		LocalDateTime originalTime;

		targetTime = PillReminderDb.getTargetAlarm(activity);
		originalTime = PillReminderDb.getOriginalAlarm(activity);

		// Both times are required; if either one is missing, no dialog is chosen.
		if (targetTime != null && originalTime != null) {
			// A delay on originalTime always gives 9. Without one, targetTime before now gives 7,
			// otherwise 8.
			if (targetTime.isBefore(org.joda.time.LocalDateTime.now()) && !PillReminderDb.hasNotificationDelay(activity, originalTime)) {
				return PillReminderMain.DIALOG_DELAY;
			} else if (!PillReminderDb.hasNotificationDelay(activity, originalTime)) {
				return PillReminderMain.DIALOG_PLANNED_DELAY;
			} else {
				return PillReminderMain.DIALOG_PLANNED_DELAY_SELECTION;
			}
		} else {
			return -1;
		}

	}

	@Override
	protected void onTaskResult(Integer result) {
		if (getActivity() != null) {
			// The spinner is only hidden when getActivity returns an activity, so a null result
			// here is tolerated.
			getActivity().setProgressBarIndeterminateVisibility(false);
		}

		// The Integer is unboxed for this comparison, and -1 skips the dialog.
		if (result != -1) {
			activity.showMyDialog(result);
		}
	}

	@Override
	protected void preExecute() {
		// This start step uses the activity field, while onTaskResult uses getActivity().
		if (activity != null) {
			activity.setProgressBarIndeterminateVisibility(true);
		}
	}

}
