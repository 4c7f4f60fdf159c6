// Stand-in for the Yandex AppMetrica ad revenue report (com.yandex.metrica.AdRevenue) and its
// builder; not the real SDK. It only carries the values into YandexMetrica.reportAdRevenue's log
// line.
package com.yandex.metrica;

import java.util.Currency;

public final class AdRevenue {

    private final double adRevenue;
    private final Currency currency;
    private final AdType adType;
    private final String adNetwork;
    private final String adUnitId;
    private final String adPlacementId;
    private final String adPlacementName;
    private final String precision;

    private AdRevenue(Builder b) {
        adRevenue = b.adRevenue;
        currency = b.currency;
        adType = b.adType;
        adNetwork = b.adNetwork;
        adUnitId = b.adUnitId;
        adPlacementId = b.adPlacementId;
        adPlacementName = b.adPlacementName;
        precision = b.precision;
    }

    public static Builder newBuilder(double adRevenue, Currency currency) {
        return new Builder(adRevenue, currency);
    }

    @Override
    public String toString() {
        return "{revenue=" + adRevenue + ", currency=" + currency.getCurrencyCode()
                + ", adType=" + adType + ", adNetwork=" + adNetwork + ", adUnitId=" + adUnitId
                + ", adPlacementId=" + adPlacementId + ", adPlacementName=" + adPlacementName
                + ", precision=" + precision + "}";
    }

    /**
     * Has no withPayload, which the real builder offers for extra key-value data.
     */
    public static final class Builder {
        private final double adRevenue;
        private final Currency currency;
        private AdType adType;
        private String adNetwork;
        private String adUnitId;
        private String adPlacementId;
        private String adPlacementName;
        private String precision;

        private Builder(double adRevenue, Currency currency) {
            this.adRevenue = adRevenue;
            this.currency = currency;
        }

        public Builder withAdType(AdType adType) {
            this.adType = adType;
            return this;
        }

        public Builder withAdNetwork(String adNetwork) {
            this.adNetwork = adNetwork;
            return this;
        }

        public Builder withAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        public Builder withAdPlacementId(String adPlacementId) {
            this.adPlacementId = adPlacementId;
            return this;
        }

        public Builder withAdPlacementName(String adPlacementName) {
            this.adPlacementName = adPlacementName;
            return this;
        }

        public Builder withPrecision(String precision) {
            this.precision = precision;
            return this;
        }

        public AdRevenue build() {
            return new AdRevenue(this);
        }
    }
}
