// Stand-in for the AppLovin MAX interstitial ad (com.applovin.mediation.ads.MaxInterstitialAd);
// not the real SDK. No network is contacted: loadAd posts onAdLoaded to the main looper and the ad
// becomes ready. showAd (when ready) uses the ad up, calls onAdDisplayed and onAdRevenuePaid (a
// small fixed impression revenue, USD) at once, then posts onAdHidden, as the ad closes at once.
// Test switch: while failLoads is true, loadAd posts onAdLoadFailed(adUnitId, error) instead.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {

    /** Test switch: when true, every loadAd() reports onAdLoadFailed instead of loading. */
    public static volatile boolean failLoads;

    private static final String TAG = "AppLovinSdk";
    private static final double IMPRESSION_REVENUE_USD = 0.0005;

    private final String adUnitId;
    private final Activity activity;
    private volatile MaxAdListener listener;
    private volatile MaxAdRevenueListener revenueListener;
    private volatile boolean loading;
    private volatile MaxAd readyAd;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        if (loading) {
            return; // one load at a time, as with the real SDK
        }
        loading = true;
        final boolean fail = failLoads;
        postToMain(() -> {
            loading = false;
            MaxAdListener l = listener;
            if (fail) {
                readyAd = null;
                if (l != null) {
                    l.onAdLoadFailed(adUnitId, new LoadError(204, "No fill: loads are switched off (failLoads)"));
                }
            } else {
                MaxAd ad = new InterstitialAd(adUnitId, IMPRESSION_REVENUE_USD);
                readyAd = ad;
                if (l != null) {
                    l.onAdLoaded(ad);
                }
            }
        });
    }

    public boolean isReady() {
        return readyAd != null;
    }

    public void showAd() {
        final MaxAd ad = readyAd;
        if (ad == null) {
            Log.w(TAG, "showAd() called for " + adUnitId + " with no ad ready; ignored");
            return;
        }
        readyAd = null;
        MaxAdListener l = listener;
        if (l != null) {
            l.onAdDisplayed(ad);
        }
        MaxAdRevenueListener r = revenueListener;
        if (r != null) {
            r.onAdRevenuePaid(ad);
        }
        postToMain(() -> {
            MaxAdListener hidden = listener;
            if (hidden != null) {
                hidden.onAdHidden(ad);
            }
        });
    }

    private static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static final class InterstitialAd implements MaxAd {
        private final String adUnitId;
        private final double revenue;

        InterstitialAd(String adUnitId, double revenue) {
            this.adUnitId = adUnitId;
            this.revenue = revenue;
        }

        @Override
        public MaxAdFormat getFormat() {
            return MaxAdFormat.INTERSTITIAL;
        }

        @Override
        public String getAdUnitId() {
            return adUnitId;
        }

        @Override
        public String getNetworkName() {
            return "AppLovin";
        }

        @Override
        public String getNetworkPlacement() {
            return adUnitId;
        }

        @Override
        public String getPlacement() {
            return null; // showAd() was given no placement
        }

        @Override
        public double getRevenue() {
            return revenue;
        }

        @Override
        public String getRevenuePrecision() {
            return "estimated";
        }

        @Override
        public String toString() {
            return "MaxAd(" + getFormat().getLabel() + ", " + adUnitId + ", revenue=" + revenue + ")";
        }
    }

    private static final class LoadError implements MaxError {
        private final int code;
        private final String message;

        LoadError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public String toString() {
            return "MaxError(" + code + ", " + message + ")";
        }
    }
}
