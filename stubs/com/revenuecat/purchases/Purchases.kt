// Stand-in for the RevenueCat Purchases SDK (com.revenuecat.purchases.Purchases); not the real SDK.
// It has no store behind it: the user has never paid, so no "premium" entitlement is active and a
// purchase fails with StoreProblemError. The catalogue holds one current offering whose lifetime
// package costs USD 1.99. Like the real SDK, every callback is posted to the main looper.
// setPremiumActiveForTest is the only way to make "premium" active.
package com.revenuecat.purchases

import android.os.Handler
import android.os.Looper
import com.revenuecat.purchases.models.Price
import com.revenuecat.purchases.models.StoreProduct
import com.revenuecat.purchases.models.StoreTransaction
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

class Purchases private constructor() {

    @Volatile
    private var premiumActive = false

    /** Test hook: when true, purchase and restore succeed and "premium" reads as active. */
    fun setPremiumActiveForTest(active: Boolean) {
        premiumActive = active
    }

    internal fun currentCustomerInfo(): CustomerInfo {
        val entitlements =
            if (premiumActive) mapOf(PREMIUM_ENTITLEMENT to EntitlementInfo(PREMIUM_ENTITLEMENT, true))
            else emptyMap()
        return CustomerInfo(EntitlementInfos(entitlements))
    }

    internal fun currentOfferings(): Offerings {
        val price = Price(formatPrice(LIFETIME_PRICE_MICROS, LIFETIME_CURRENCY))
        val lifetime = Package(StoreProduct(LIFETIME_PRODUCT_ID, price))
        return Offerings(Offering(lifetime))
    }

    internal fun purchase(
        params: PurchaseParams,
        onError: (PurchasesError, Boolean) -> Unit,
        onSuccess: (StoreTransaction?, CustomerInfo) -> Unit
    ) {
        if (premiumActive) {
            val transaction = StoreTransaction(params.packageToPurchase.product.id, System.currentTimeMillis())
            val info = currentCustomerInfo()
            postToMain { onSuccess(transaction, info) }
        } else {
            val error = PurchasesError(
                PurchasesErrorCode.StoreProblemError,
                "No billing store is available to buy ${params.packageToPurchase.product.id}"
            )
            postToMain { onError(error, false) }
        }
    }

    internal fun postToMain(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post { block() }
    }

    private fun formatPrice(micros: Long, currencyCode: String): String {
        // Always formats in US style, so 1,990,000 micros in USD gives $1.99; the real price text
        // comes from the store in the user's locale.
        val format = NumberFormat.getCurrencyInstance(Locale.US)
        format.currency = Currency.getInstance(currencyCode)
        return format.format(BigDecimal.valueOf(micros, 6))
    }

    /**
     * The real sharedInstance throws until Purchases.configure has run; this one exists as soon as
     * the class loads.
     */
    companion object {
        private const val PREMIUM_ENTITLEMENT = "premium"
        private const val LIFETIME_PRODUCT_ID = "premium_lifetime"
        private const val LIFETIME_PRICE_MICROS = 1_990_000L
        private const val LIFETIME_CURRENCY = "USD"

        /** Always available: the stand-in needs no configure() call. */
        val sharedInstance: Purchases = Purchases()
    }
}
