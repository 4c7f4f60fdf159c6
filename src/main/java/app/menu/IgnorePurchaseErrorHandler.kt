/*
 * An object that implements the one-argument function type, so it can be passed wherever a
 * PurchasesError callback is expected. Its invoke body is empty.
 */
package app.menu

import com.revenuecat.purchases.PurchasesError

/**
 * Error callback for the offerings request made for unpaid users. The error is ignored, so the
 * 'no ads' button simply stays hidden.
 */
internal object IgnorePurchaseErrorHandler
    : Function1<PurchasesError, Unit>
{
    override fun invoke(error: PurchasesError)
    {
    }
}
