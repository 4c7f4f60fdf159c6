package app.menu

import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.getOfferingsWith

/**
 * Callback for the entitlement reply. A missing or inactive "premium" entitlement unlocks the menu
 * buttons, creates the ad controller and requests offerings. An active entitlement changes nothing
 * here.
 */
internal class CustomerInfoHandler(private val menu: MenuController)
    : Function1<CustomerInfo, Unit>
{
    /**
     *   This is the handler invoked to report the user's entitlement status.
     *
     *   @param customerInfo -- Information about the premium entitlement.
     */
    override fun invoke(customerInfo: CustomerInfo)
    {
        /*
         *   Check whether or not the entitlement exists.
         */
        val purchased = customerInfo.entitlements.all["premium"]

        /*
         *   If the user has not yet purchased the premium option.
         */
        if (purchased?.isActive != true)
        {
            /*
             *   Since the user has not purchased the premium option, it's ok to allow the user to navigate the main
             *   menu.
             */
            menu.mainMenu.getOtherAppsText().touchable = true
            // All four buttons are unlocked together. DisableMenuAction and HideMenuAction lock
            // the same four again.
            menu.mainMenu.getKlondikeButton().touchable = true
            menu.mainMenu.getSpiderButton().touchable = true
            menu.mainMenu.getFreecellButton().touchable = true

            /*
             *  Rearrange the buttons in the main menu based on the number and size of buttons.
             */
            menu.mainMenu.arrangeGameButtons()

            /*
             *   Since the user has not purchased the premium option, create a controller to manage interstitial ads.
             */
            menu.consentController = InterstitialAds(menu.context)

            /*
             *   Load the purchase offerings.
             */
            Purchases.sharedInstance.getOfferingsWith(IgnorePurchaseErrorHandler, OfferingsHandler(menu))
        }
    }
}
