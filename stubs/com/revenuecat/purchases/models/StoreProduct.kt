// Stand-in for the RevenueCat SDK's StoreProduct and Price models; not the real SDK. The app only
// reads product.price.formatted.
package com.revenuecat.purchases.models

class StoreProduct(internal val id: String, val price: Price) {
    override fun toString(): String = "StoreProduct($id, price=$price)"
}

/**
 * Lacks the real amountMicros and currencyCode.
 */
class Price(val formatted: String) {
    override fun toString(): String = formatted
}
