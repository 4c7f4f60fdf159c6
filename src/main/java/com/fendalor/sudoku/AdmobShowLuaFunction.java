/*
 * Registered with the Lua runtime under the name admobShow. invoke only posts work to the main
 * thread and returns at once. A single interstitial is created in the constructor and reused. A
 * load starts immediately and again after each close, so a later call usually finds an ad ready.
 * When no ad is loaded, a call requests one and shows nothing.
 */
package com.fendalor.sudoku;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Lua's myPlugins.admobShow: shows an AdMob interstitial and loads the next one once it closes;
 * it returns no values to Lua.
 */
public class AdmobShowLuaFunction implements NamedJavaFunction {

    private InterstitialAd interstitialAd;

    public AdmobShowLuaFunction(Context context)
    {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The listener refers to the field, so reloads always go to this same ad object.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public String getName()
    {
        return "admobShow";
    }

    @Override
    public int invoke(LuaState L)
    {
        // Lua calls come from the Corona runtime's thread; the ad is shown on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        // Zero means no values were pushed onto the Lua stack.
        return 0;
    }
}
