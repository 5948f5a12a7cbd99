package it.jalteno.PillReminderLite;

import android.view.View;
import com.google.android.gms.ads.a_2;

class PillReminderAdListener extends a_2 {

	final PillReminderMain activity;

	PillReminderAdListener(PillReminderMain activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void a() {
		super.a();
		// Once this is set, later failures leave the ad showing instead of going back to the
		// fallback layout.
		activity.hasPendingNavigation = true;

		activity.adLayout.setVisibility(View.GONE);
		activity.adView.setVisibility(View.VISIBLE);
	}

	@Override
	public void a(int errorCode) {
		super.a(errorCode);

		if (!activity.hasPendingNavigation) {
			activity.adView.setVisibility(View.GONE);
			activity.adLayout.setVisibility(View.VISIBLE);

			// Only errorCode 2 makes the fallback layout clickable, and any other code clears its
			// listener.
			if (errorCode == 2) {
				activity.adLayout.setOnClickListener(activity);
			} else {
				activity.adLayout.setOnClickListener(null);
			}
		}
	}

}
