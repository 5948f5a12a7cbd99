// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads), which is not served here.
// Only the callbacks the app overrides are given; both do nothing until a subclass overrides them.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
