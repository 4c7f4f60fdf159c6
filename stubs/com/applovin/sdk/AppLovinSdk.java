// Stand-in for the AppLovin MAX SDK entry point (com.applovin.sdk.AppLovinSdk); not the real SDK.
// One instance per process. initializeSdk marks the SDK initialized and posts the listener to the
// main looper, as the real SDK delivers its callbacks on the main thread.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AppLovinSdk {

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration config);
    }

    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private volatile String mediationProvider;

    private AppLovinSdk() {
    }

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void initializeSdk(final SdkInitializationListener listener) {
        final AppLovinSdkConfiguration config = new AppLovinSdkConfiguration(mediationProvider);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSdkInitialized(config);
                }
            }
        });
    }
}
