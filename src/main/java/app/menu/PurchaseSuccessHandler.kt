package app.menu

import app.render.AnimationRequest
import app.render.Stage
import com.fendalor.sudoku.R
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.models.StoreTransaction

/**
 * Success callback for a purchase. Success is shown only when the "premium" entitlement is active.
 * Otherwise the loading view is hidden and nothing else changes.
 */
internal class PurchaseSuccessHandler(private val menu: MenuController)
    : Function2<StoreTransaction?, CustomerInfo, Unit>
{
    /**
     *   This is the handler invoked when the premium option has been successfully purchased.
     *
     *   @param storeTransaction -- Information about the purchase.
     *   @param customerInfo -- The user's entitlement status.
     */
    override fun invoke(storeTransaction: StoreTransaction?, customerInfo: CustomerInfo)
    {
        val stage = Stage

        // Holds the stage lock across the view changes and both queued transitions.
        synchronized(stage.lock)
        {
            /*
             *   Remove the loading view.
             */
            menu.hideLoadingView()

            // A missing entitlement yields null, which fails this check just like an inactive one.
            if (customerInfo.entitlements["premium"]?.isActive == true)
            {
                /*
                 *   Report that the purchase was successfully completed.
                 */
                menu.okView.setTitle(menu.context.getString(R.string.PurchasedDescription))

                /*
                 *   Bring the view to the front, fully transparent, and make it touchable.
                 */
                menu.okView.moveToFront()
                menu.okView.alpha = 0f
                menu.okView.touchable = true

                /*
                 *   Add a transition request so that the view fades in.
                 */
                stage.transitions.addTransition(
                    AnimationRequest
                    (
                        instance = menu.okView,
                        duration = 150L,
                        alpha = 1f
                    )
                )

                /*
                 *   Disable ads.
                 */
                menu.consentController = null

                /*
                 *   Shrink the 'no ads' button away from full size; once done, the purchase buttons are disabled.
                 */
                menu.mainMenu.getDisableAdsButton().scaleX = 1f
                // Reset to full size so the shrink starts from 1 even if the grow-in transition
                // had not finished.
                menu.mainMenu.getDisableAdsButton().scaleY = 1f

                // The buttons stay touchable during the 150 ms shrink. DisableMenuAction turns
                // them off only on completion.
                stage.transitions.addTransition(
                    AnimationRequest
                    (
                        instance = menu.mainMenu.getDisableAdsButton(),
                        duration = 150L,
                        scaleX = 0f,
                        scaleY = 0f,
                        onComplete = DisableMenuAction(menu)::disableMenu
                    )
                )
            }
        }
    }
}
