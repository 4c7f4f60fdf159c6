// Stand-in for the Google Mobile Ads SDK's ad listener (com.google.android.gms.ads.AdListener); not
// the real SDK. Only the callback the app uses.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
