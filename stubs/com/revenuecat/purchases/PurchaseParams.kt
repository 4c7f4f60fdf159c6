// Stand-in for the RevenueCat SDK's PurchaseParams and its Builder; not the real SDK. It carries
// the activity and the package to buy to the stand-in purchaseWith.
package com.revenuecat.purchases

import android.app.Activity

class PurchaseParams private constructor(
    internal val activity: Activity,
    internal val packageToPurchase: Package
) {
    class Builder(private val activity: Activity, private val packageToPurchase: Package) {
        fun build(): PurchaseParams = PurchaseParams(activity, packageToPurchase)
    }
}
