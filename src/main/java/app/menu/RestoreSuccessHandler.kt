package app.menu

import app.render.AnimationRequest
import app.render.Stage
import com.fendalor.sudoku.R
import com.revenuecat.purchases.CustomerInfo

/**
 * Success callback for a restore. It mirrors the purchase success flow but with the restored
 * message and HideMenuAction as completion.
 */
internal class RestoreSuccessHandler(private val menu: MenuController)
    : Function1<CustomerInfo, Unit>
{
    /**
     *   This is the handler invoked when the premium option has been successfully restored.
     *
     *   @param purchaserInfo -- The user's entitlement status.
     */
    override fun invoke(purchaserInfo: CustomerInfo)
    {
        val stage = Stage

        // Holds the stage lock across the view changes and both queued transitions.
        synchronized(stage.lock)
        {
            /*
             *   Remove the loading view.
             */
            menu.hideLoadingView()

            // A missing entitlement yields null, which fails this check. In that case only the
            // loading view is hidden.
            if (purchaserInfo.entitlements["premium"]?.isActive == true)
            {
                /*
                 *   Report that the purchase was successfully restored.
                 */
                menu.okView.setTitle(menu.context.getString(R.string.RestoredDescription))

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

                // The buttons stay touchable during the shrink. HideMenuAction turns them off on
                // completion.
                stage.transitions.addTransition(
                    AnimationRequest
                    (
                        instance = menu.mainMenu.getDisableAdsButton(),
                        duration = 150L,
                        scaleX = 0f,
                        scaleY = 0f,
                        onComplete = HideMenuAction(menu)::hideMenu
                    )
                )
            }
        }
    }
}
