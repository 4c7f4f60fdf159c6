// Stand-in for the Google Mobile Ads SDK entry point (com.google.android.gms.ads.MobileAds); not
// the real SDK. initialize only records the call with android.util.Log.i, tag "MobileAds".
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        Log.i("MobileAds", "initialize " + applicationCode);
    }
}
