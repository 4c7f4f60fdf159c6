// Stand-in for the IronSource mediation SDK entry point (com.ironsource.mediationsdk.IronSource);
// not the real SDK. Only the AD_UNIT enum the app maps.
package com.ironsource.mediationsdk;

public final class IronSource {

    public enum AD_UNIT {
        REWARDED_VIDEO,
        INTERSTITIAL,
        BANNER,
        OFFERWALL,
        NATIVE_AD
    }

    private IronSource() {
    }
}
