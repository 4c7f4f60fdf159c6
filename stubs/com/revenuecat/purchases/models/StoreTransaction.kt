// Stand-in for the RevenueCat SDK's StoreTransaction model; not the real SDK. The app only passes
// it along, so it just remembers which product was bought and when.
package com.revenuecat.purchases.models

class StoreTransaction(private val productId: String, private val purchaseTime: Long) {
    override fun toString(): String = "StoreTransaction(productId=$productId, purchaseTime=$purchaseTime)"
}
