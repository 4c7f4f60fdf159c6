// Stand-in for the RevenueCat SDK's Kotlin listener conversions (getCustomerInfoWith,
// getOfferingsWith, purchaseWith, restorePurchasesWith); not the real SDK. Each one answers from
// the stand-in Purchases state and posts its callback to the main looper.
package com.revenuecat.purchases

import com.revenuecat.purchases.models.StoreTransaction

@Suppress("UNUSED_PARAMETER") // the stand-in never fails to read customer info
fun Purchases.getCustomerInfoWith(
    onError: (PurchasesError) -> Unit,
    onSuccess: (CustomerInfo) -> Unit
) {
    val info = currentCustomerInfo()
    postToMain { onSuccess(info) }
}

@Suppress("UNUSED_PARAMETER") // the stand-in's catalogue is local, so fetching it never fails
fun Purchases.getOfferingsWith(
    onError: (PurchasesError) -> Unit,
    onSuccess: (Offerings) -> Unit
) {
    val offerings = currentOfferings()
    postToMain { onSuccess(offerings) }
}

fun Purchases.purchaseWith(
    purchaseParams: PurchaseParams,
    onError: (PurchasesError, Boolean) -> Unit,
    onSuccess: (StoreTransaction?, CustomerInfo) -> Unit
) {
    purchase(purchaseParams, onError, onSuccess)
}

@Suppress("UNUSED_PARAMETER") // restoring finds whatever is owned (possibly nothing); it never fails
fun Purchases.restorePurchasesWith(
    onError: (PurchasesError) -> Unit,
    onSuccess: (CustomerInfo) -> Unit
) {
    val info = currentCustomerInfo()
    postToMain { onSuccess(info) }
}
