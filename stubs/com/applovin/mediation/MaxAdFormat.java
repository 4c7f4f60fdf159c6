// Stand-in for the AppLovin MAX ad format (com.applovin.mediation.MaxAdFormat); not the real SDK.
// Only the interstitial format, which the stand-in MaxInterstitialAd reports.
package com.applovin.mediation;

public final class MaxAdFormat {

    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER");

    private final String label;

    private MaxAdFormat(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
