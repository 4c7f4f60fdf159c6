// Stand-in for the RevenueCat SDK's Offerings, Offering and Package; not the real SDK. Only the
// current offering, its lifetime package and that package's product are present.
package com.revenuecat.purchases

import com.revenuecat.purchases.models.StoreProduct

class Offerings(val current: Offering?) {
    override fun toString(): String = "Offerings(current=$current)"
}

class Offering(val lifetime: Package?) {
    override fun toString(): String = "Offering(lifetime=$lifetime)"
}

class Package(val product: StoreProduct) {
    override fun toString(): String = "Package(product=$product)"
}
