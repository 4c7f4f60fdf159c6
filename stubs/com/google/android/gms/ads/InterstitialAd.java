// Stand-in for the Google Mobile Ads SDK's interstitial (com.google.android.gms.ads.InterstitialAd);
// not the real SDK and no ad is drawn. A load completes at once with an ad ready; show() records
// the display with android.util.Log.i, tag "MobileAds", and reports the ad closed to its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {

    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the request and any missing ad unit ID. The real SDK throws IllegalStateException if
     * loadAd comes before setAdUnitId.
     */
    public void loadAd(AdRequest request) {
        Log.i("MobileAds", "load interstitial " + adUnitId);
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Log.i("MobileAds", "show interstitial " + adUnitId);
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
