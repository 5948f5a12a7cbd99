/*
 * Publishes a DashClock status for the pill reminder. On each update it builds a launch intent for
 * the app's own package, reads the current contraception and the next stored alarm, and publishes
 * the cycle day number together with the formatted next notification time. If the alarm cannot be
 * formatted, the text falls back to the disabled message. Any other failure is logged and nothing
 * is published for that update.
 */
package it.jalteno.PillReminderLite.dashclock;

import android.content.Intent;

import com.google.android.apps.dashclock.api.DashClockExtension;
import com.google.android.apps.dashclock.api.ExtensionData;

import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.contraception.IContraception;
import it.jalteno.PillReminderLite.util.ContraceptionManager;
import it.jalteno.PillReminderLite.util.PillReminderDb;

import java.text.DateFormat;

import org.joda.time.LocalDateTime;
import org.apache.log4j.Logger;

/*
 * This is the main class for the dashclock Extension.
 */
public class PillReminderExtension extends DashClockExtension {
	public static final String TAG = "PillReminderExtension";
	private final Logger log = Logger.getLogger(TAG);

	// Refreshes the data published by the extension
	@Override
	protected void onUpdateData(int reason) {
		Intent pillIntent;
		pillIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		// The platform returns null when the package has no launch activity, so the flag is only
		// added when an intent exists.
		if (pillIntent != null) {
			pillIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // You need this if starting the activity from a service
		}
		ContraceptionManager.initialize(getApplicationContext());
		try {
			IContraception contraception = ContraceptionManager.getContraception();
			java.text.DateFormat datefmt = android.text.format.DateFormat.getDateFormat(this);
			java.text.DateFormat timefmt = android.text.format.DateFormat.getTimeFormat(this);
			// This default text is kept when no target alarm is stored or when formatting it
			// throws.
			String nextNotificationTime = getResources().getString(R.string.notification_disabled_message);
			// Fetch the next alarm
			LocalDateTime alarmInfo = PillReminderDb.getTargetAlarm(this);
			if (alarmInfo != null) {
				try {
					// Date and time are formatted separately with the user's locale formats and
					// joined by a single space.
					nextNotificationTime = datefmt.format(alarmInfo.toLocalDate().toDate()) + " " + timefmt.format(alarmInfo.toDate());
				} catch (Exception e) {
					log.error("onUpdateData(): Error: ", e);
				}
			}

			String title = getResources().getString(R.string.dashclock_title_desc);
			String message = getResources().getString(R.string.dashclock_body_desc);
			int dayNumber = contraception.getDayNumber(LocalDateTime.now());
			// The status and the expanded title both read as the title followed by the day number,
			// for example the title then " 12" on cycle day 12.
			publishUpdate(new ExtensionData().visible(true).icon(R.drawable.pillreminder_dashclock).
					status(title +" "+ dayNumber)
					.expandedTitle(title +" "+ dayNumber)
					.expandedBody(message +" "+ nextNotificationTime).clickIntent(pillIntent)
					);
		} catch (Exception e) {
			log.error("onUpdateData(): ", e);
		}
	}
}
