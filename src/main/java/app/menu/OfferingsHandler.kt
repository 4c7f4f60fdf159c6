package app.menu

import app.render.AnimationRequest
import app.render.Stage
import com.revenuecat.purchases.Offerings

/**
 * Success callback for the offerings request. With no current offering or no lifetime package,
 * nothing happens, so the 'no ads' button stays untouched.
 */
internal class OfferingsHandler(private val menu: MenuController)
    : Function1<Offerings, Unit>
{
    /**
     *   Handle the reply received from a request to get information about the available package offerings.
     */
    override fun invoke(offerings: Offerings)
    {
        /*
         *   Set the purchase package information so it can be used to purchase the premium entitlement.
         */
        offerings.current?.lifetime?.let()
        {
            menu.purchasePackage = it

            /*
             *   Also save the purchase package in each PurchaseDialog.
             */
            menu.disableAdsAlert.setPackage(menu.purchasePackage)
            menu.disableAdsPromoAlert.setPackage(menu.purchasePackage)

            /*
             *   Reveal the 'no ads' button by growing it from nothing.
             */
            menu.mainMenu.getDisableAdsButton().scaleX = 0f
            // Starting at zero scale lets the 150 ms transition grow the button to full size.
            menu.mainMenu.getDisableAdsButton().scaleY = 0f
            // The button takes touches at once, while it is still growing.
            menu.mainMenu.getDisableAdsButton().touchable = true

            Stage.transitions.addTransition(
                AnimationRequest
                (
                    instance = menu.mainMenu.getDisableAdsButton(),
                    duration = 150L,
                    scaleX = 1f,
                    scaleY = 1f
                )
            )
        }
    }
}
