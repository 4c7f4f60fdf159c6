// Stand-in for the IronSource SDK's obfuscated global-data holder
// (com.ironsource.environment.globaldata.a_2) and its global ad-unit enum a_3; not the real SDK.
package com.ironsource.environment.globaldata;

public final class a_2 {

    public enum a_3 {
        REWARDED_VIDEO,
        INTERSTITIAL,
        BANNER,
        OFFERWALL,
        NATIVE_AD
    }

    private a_2() {
    }
}
