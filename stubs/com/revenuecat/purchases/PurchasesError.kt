// Stand-in for the RevenueCat SDK's PurchasesError and PurchasesErrorCode; not the real SDK.
package com.revenuecat.purchases

class PurchasesError(val code: PurchasesErrorCode, private val underlyingErrorMessage: String? = null) {
    override fun toString(): String = "PurchasesError(code=$code, underlyingErrorMessage=$underlyingErrorMessage)"
}

/**
 * Only a subset of the real error codes.
 */
enum class PurchasesErrorCode {
    UnknownError,
    PurchaseCancelledError,
    StoreProblemError,
    PurchaseNotAllowedError,
    PurchaseInvalidError,
    ProductAlreadyPurchasedError,
    NetworkError,
    PaymentPendingError
}
