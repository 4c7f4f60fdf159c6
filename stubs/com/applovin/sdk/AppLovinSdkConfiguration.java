// Stand-in for the AppLovin SDK configuration handed to SdkInitializationListener
// (com.applovin.sdk.AppLovinSdkConfiguration); not the real SDK. The app never reads it.
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {

    private final String mediationProvider;

    AppLovinSdkConfiguration(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    @Override
    public String toString() {
        return "AppLovinSdkConfiguration(mediationProvider=" + mediationProvider + ")";
    }
}
