/*
 * Switches the notification screen between its ad view and a fallback layout as ad loading
 * succeeds or fails. The activity's adLoaded flag stops a later failure from hiding an ad that
 * already loaded.
 */
package it.jalteno.PillReminderLite;

import android.view.View;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class NotificationAdListener extends AdListener {

	final NotificationActivity activity;

	NotificationAdListener(NotificationActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		activity.adLoaded = true;

		activity.adLayout.setVisibility(View.GONE);
		activity.adView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
		if (!activity.adLoaded) {
			activity.adView.setVisibility(View.GONE);
			activity.adLayout.setVisibility(View.VISIBLE);

			// Only a network error gives the fallback layout a click handler, which is the
			// activity. Other errors clear the handler, so taps do nothing.
			if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
				activity.adLayout.setOnClickListener(activity);
			} else {
				activity.adLayout.setOnClickListener(null);
			}
		}
	}

}
