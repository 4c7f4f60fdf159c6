// Stand-in for the AppLovin privacy settings (com.applovin.sdk.AppLovinPrivacySettings); not the
// real SDK. The GDPR consent flag is stored in the app's SharedPreferences and read back by
// hasUserConsent (false until set).
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinPrivacySettings {

    private static final String PREFS = "com.applovin.sdk.privacy";
    private static final String KEY_USER_CONSENT = "has_user_consent";

    private AppLovinPrivacySettings() {
    }

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_USER_CONSENT, hasUserConsent).apply();
    }

    public static boolean hasUserConsent(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_USER_CONSENT, false);
    }
}
