// Stand-in for the AppLovin SDK settings object (com.applovin.sdk.AppLovinSdkSettings); not the
// real SDK. It only holds the muted flag.
package com.applovin.sdk;

public final class AppLovinSdkSettings {

    private volatile boolean muted;

    AppLovinSdkSettings() {
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
