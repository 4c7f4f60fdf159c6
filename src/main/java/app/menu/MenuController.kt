package app.menu

import app.render.AnimationRequest
import app.render.Stage
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.getOfferingsWith

class MenuController(val context: Context) {

    /**
     * Must be assigned before onPurchasesError runs, because reading an unset lateinit property
     * throws.
     */
    private lateinit var mainMenu: MainMenu
    private lateinit var disableAdsAlert: BaseAlert
    private lateinit var disableAdsPromoAlert: BaseAlert
    private var purchasePackage: Package? = null
    /**
     * Replaced with a new instance on every purchases error.
     */
    private var interstitialAds: InterstitialAds? = null

    // On a purchases error interstitial ads are set up, then the lifetime offer is loaded
    // and the main menu is shown again with a scale-in animation.
    val onPurchasesError: (PurchasesError) -> Unit = { error ->
        interstitialAds = InterstitialAds(context)
        Purchases.sharedInstance.getOfferingsWith({ error -> }, { offerings ->
            val lifetime = offerings.current?.lifetime
            // With no lifetime package in the current offering, the alerts keep their package and
            // the menu is not shown again.
            if (lifetime != null) {
                purchasePackage = lifetime
                disableAdsAlert.setPackage(purchasePackage)
                disableAdsPromoAlert.setPackage(purchasePackage)

                // Scale is zeroed first so the 150 ms transition grows the menu from nothing to
                // full size.
                mainMenu.view.scaleX = 0f
                mainMenu.view.scaleY = 0f
                mainMenu.view.touchable = true
                Stage.instance.transitions.addTransition(
                    AnimationRequest(
                        mainMenu.view,
                        150L,
                        scaleX = 1f,
                        scaleY = 1f
                    )
                )
            }
        })
    }
}
