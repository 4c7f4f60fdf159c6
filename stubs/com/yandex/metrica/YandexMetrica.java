// Stand-in for the Yandex AppMetrica SDK entry point (com.yandex.metrica.YandexMetrica); not the
// real SDK. Nothing is sent anywhere: each report is recorded with android.util.Log.i, tag
// "YandexMetrica" (message = the event name, or "ad_revenue " + the revenue details).
package com.yandex.metrica;

import android.util.Log;

public final class YandexMetrica {

    private static final String TAG = "YandexMetrica";

    private YandexMetrica() {
    }

    public static void reportEvent(String eventName) {
        Log.i(TAG, eventName);
    }

    public static void reportAdRevenue(AdRevenue adRevenue) {
        Log.i(TAG, "ad_revenue " + adRevenue);
    }
}
