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
             *   Also save the purchase package in each ProductAlert.
             */
            menu.disableAdsAlert.`package` = menu.purchasePackage
            menu.disableAdsPromoAlert.`package` = menu.purchasePackage

            /*
             *   Reveal the 'no ads' button by growing it from nothing.
             */
            menu.mainMenu.noAdsButton.scaleX = 0f
            // Starting at zero scale lets the 150 ms transition grow the button to full size.
            menu.mainMenu.noAdsButton.scaleY = 0f
            // The button takes touches at once, while it is still growing.
            menu.mainMenu.noAdsButton.touchable = true

            Stage.instance.transitions.addTransition
            (
                AnimationRequest
                (
                    instance = menu.mainMenu.noAdsButton,
                    duration = 150L,
                    scaleX = 1f,
                    scaleY = 1f
                )
            )
        }
    }
}
