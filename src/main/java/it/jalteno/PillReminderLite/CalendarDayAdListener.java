/*
 * Switches the calendar-day screen between its ad view and a fallback view as ad loading succeeds
 * or fails. It keeps the activity's adLoaded flag up to date so that a later failure leaves an ad
 * that is already shown in place.
 */
package it.jalteno.PillReminderLite;

import android.view.View;
import com.google.android.gms.ads.AdRequest;

class CalendarDayAdListener extends com.google.android.gms.ads.AdListener {

	final CalendarDayActivity calendarDayActivity;

	CalendarDayAdListener(CalendarDayActivity activity) {
		super();
		calendarDayActivity = activity;
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();

		// The flag stays true for good, so any later failure event skips the swap to the fallback
		// view.
		calendarDayActivity.adLoaded = true;

		calendarDayActivity.fallbackAdView.setVisibility(View.GONE);
		calendarDayActivity.adView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);

		// A failure after any successful load is ignored, and the ad shown earlier stays visible.
		if (!calendarDayActivity.adLoaded) {
			calendarDayActivity.adView.setVisibility(View.GONE);
			calendarDayActivity.fallbackAdView.setVisibility(View.VISIBLE);

			// only error code 2 makes the fallback view clickable
			if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR)
				calendarDayActivity.fallbackAdView.setOnClickListener(calendarDayActivity);
			else
				calendarDayActivity.fallbackAdView.setOnClickListener(null);

		}
	}
}
