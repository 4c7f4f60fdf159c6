package app.menu

import app.render.AnimationRequest
import app.render.Stage
import com.fendalor.sudoku.R
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.PurchasesErrorCode

/**
 * Error callback for a purchase attempt. The loading view is always hidden. The OK view appears
 * only for errors that are not a user cancellation, already purchased, pending payment or
 * cancelled purchase. Three codes get a specific message and the rest get a generic one.
 */
internal class PurchaseErrorHandler(private val menu: MenuController)
    : Function2<PurchasesError, Boolean, Unit>
{
    /**
     *   This is the handler invoked when an error occurs while attempting to buy the premium option.
     *
     *   @param error -- Information about the error that occurred.
     *   @param isUserCancelled -- Did the user cancel the purchase?
     */
    override fun invoke(error: PurchasesError, isUserCancelled: Boolean)
    {
        // Holds the stage lock so these view changes and the queued transition do not interleave
        // with other code guarded by the same lock.
        synchronized(Stage.lock)
        {
            /*
             *   Remove the loading view.
             */
            menu.hideLoadingView()

            /*
             *   Display an error message to the user unless the purchase was cancelled or if the failure was due to a
             *   variety of temporary or application resolvable issues.
             */
            if ((!isUserCancelled)
            && (error.code != PurchasesErrorCode.ProductAlreadyPurchasedError)
            && (error.code != PurchasesErrorCode.PaymentPendingError)
            && (error.code != PurchasesErrorCode.PurchaseCancelledError))
            {
                /*
                 *   Handle a few well known but unexpected error conditions.
                 */
                val message = when (error.code)
                {
                    /*
                     *   If the application is not supposed to be able to initiate the purchase.
                     */
                    PurchasesErrorCode.PurchaseNotAllowedError -> menu.context.getString(R.string.purchase_not_allowed)

                    /*
                     *   If the information supplied to the server in order to perform the purchase is incorrect or
                     *   incomplete.
                     */
                    PurchasesErrorCode.PurchaseInvalidError -> menu.context.getString(R.string.purchase_invalid)

                    /*
                     *   If there was a problem with the store.
                     */
                    PurchasesErrorCode.StoreProblemError -> menu.context.getString(R.string.store_problem)

                    /*
                     *   The default error message to show to the user.
                     */
                    else -> menu.context.getString(R.string.purchase_failed)
                }

                /*
                 *   Show the chosen message in the OK view.
                 */
                menu.okView.setTitle(message)

                /*
                 *   Bring the view to the front, fully transparent, and make it touchable.
                 */
                menu.okView.moveToFront()
                // Alpha starts at 0 so the 150 ms transition fades the view up to 1. It is
                // touchable during the fade.
                menu.okView.alpha = 0f
                menu.okView.touchable = true

                /*
                 *   Add a transition request so that the view fades in.
                 */
                Stage.transitions.addTransition(
                    AnimationRequest
                    (
                        instance = menu.okView,
                        duration = 150L,
                        alpha = 1f
                    )
                )
            }
        }
    }
}
