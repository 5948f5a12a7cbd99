// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads), which is not served here.
// A request carries nothing; it is built through its Builder as the app does.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
