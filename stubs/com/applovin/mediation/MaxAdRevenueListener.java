// Stand-in for the AppLovin MAX revenue listener (com.applovin.mediation.MaxAdRevenueListener);
// not the real SDK.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
