// Stand-in for the AppLovin mediation provider names (com.applovin.sdk.AppLovinMediationProvider);
// not the real SDK.
package com.applovin.sdk;

public final class AppLovinMediationProvider {

    public static final String MAX = "max";

    private AppLovinMediationProvider() {
    }
}
