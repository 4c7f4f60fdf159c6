// Stand-in for the Yandex AppMetrica ad type (com.yandex.metrica.AdType); not the real SDK.
package com.yandex.metrica;

public enum AdType {
    NATIVE,
    BANNER,
    REWARDED,
    INTERSTITIAL,
    OTHER
}
