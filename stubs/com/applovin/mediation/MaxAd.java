// Stand-in for the AppLovin MAX ad description (com.applovin.mediation.MaxAd); not the real SDK.
// Only the getters the app reads.
package com.applovin.mediation;

public interface MaxAd {
    MaxAdFormat getFormat();

    String getAdUnitId();

    String getNetworkName();

    String getNetworkPlacement();

    String getPlacement();

    double getRevenue();

    String getRevenuePrecision();
}
