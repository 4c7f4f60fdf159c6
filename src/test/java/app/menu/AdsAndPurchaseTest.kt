/*
 * Robolectric tests drive the whole app through AppDriver taps and check the ad-removal offer,
 * purchase error messages, the interstitial's rate limit, the retry after a failed ad load, the
 * one-time retention event and the store intents of the game icons. Each test writes its
 * preferences before starting the activity, so the app reads them at startup. MenuController is
 * read by reflection to reach the consent controller. Analytics events are read back from the log
 * tag. The premium flag and the forced ad-load failure are static, so tearDown resets both or they
 * would carry into the next test.
 */
package app.menu

import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import app.AppDriver
import app.render.Stage
import app.render.TextSprite
import com.applovin.mediation.ads.MaxInterstitialAd
import com.fendalor.sudoku.MainActivity
import com.fendalor.sudoku.R
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.PurchasesErrorCode
import com.revenuecat.purchases.PurchasesErrorCode.*
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AdsAndPurchaseTest {
    /**
     * Assigned in start or directly by a test; tearDown checks isInitialized because a test can
     * fail before any start.
     */
    private lateinit var app: AppDriver
    private val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * The same preferences file the app reads, fetched again on every use from the current
     * application.
     */
    private val prefs get() = context.getSharedPreferences("com.fendalor.sudoku_preferences", Context.MODE_PRIVATE)

    @After
    fun tearDown() {
        if (::app.isInitialized) app.stop()
        Purchases.sharedInstance.setPremiumActiveForTest(false)
        MaxInterstitialAd.failLoads = false
    }

    /**
     * commit writes synchronously, so the values are in place before AppDriver starts; for example
     * "lastAdsTime" to 0L makes the last ad look long past.
     */
    private fun start(vararg longs: Pair<String, Long>): MenuController {
        prefs.edit().apply { longs.forEach { (k, v) -> putLong(k, v) } }.commit()
        app = AppDriver().start()
        return menu()
    }

    /**
     * Reads the private field of the current activity, so after a restart it must be called again
     * to get the new controller.
     */
    private fun menu() = MainActivity::class.java.getDeclaredField("menuController")
        .apply { isAccessible = true }.get(app.activity) as MenuController

    /**
     * Hidden icons stay in the tree, so only touchable ones count as shown.
     */
    private fun shownIcons() = app.all<IconButton>().filter { it.touchable }
    /**
     * single() fails unless exactly one BoardScene sits under the scene root.
     */
    private fun loading() = app.all<BoardScene>(Stage.scene.root).single()
    /**
     * Tests count these messages by prefix, such as "ad_revenue" or "retention".
     */
    private fun yandex() = ShadowLog.getLogsForTag("YandexMetrica").map { it.msg }

    @Test
    fun disableAdsOfferBuysIntoStoreProblemAndRestoresNothing() {
        val menu = start()
        assertTrue("Other apps" in app.texts(app.screen()))
        assertEquals(3, shownIcons().size)
        assertTrue(menu.consentController!!.isAdReady())
        // Read under the stage lock because the render side may change the button's scale.
        synchronized(Stage.lock) { assertEquals(1f, menu.mainMenu.getDisableAdsButton().scaleX) }
        // The loading view's half-transparent layers fade as one quad each, whatever their scale.
        assertEquals(listOf(true, true), loading().children.filter { it.alpha == 0.5f }.map { it.cached })
        // The zero wait catches the loading view while it still takes touches; after settle it has
        // stopped taking them.
        fun tapThroughLoading(button: String) {
            app.tap(button, 0); assertTrue(loading().touchable)
            app.settle(); assertFalse(loading().touchable)
        }
        app.tap("Disable Ads")
        // The offer dialog shows the price; the dollar sign is escaped in the Kotlin string.
        assertTrue(app.texts().any { "\$1.99" in it })
        app.tap("No")
        assertFalse(app.texts().any { "\$1.99" in it })
        val storeProblem = context.getString(R.string.store_problem)
        app.tap("Disable Ads")
        // In this setup the purchase ends with the store-problem message.
        tapThroughLoading("Yes")
        assertTrue(storeProblem in app.texts())
        app.tap("OK")
        assertFalse(storeProblem in app.texts())
        app.tap("Disable Ads")
        // Restoring with nothing bought shows no dialog and leaves the offer button in place.
        tapThroughLoading("Restore Purchase")
        assertFalse("OK" in app.texts())
        assertTrue("Disable Ads" in app.texts())
    }

    @Test
    fun premiumPurchaseRemovesAdsButtonAndIcons() {
        val menu = start()
        // Set before Yes so that the purchase result reports premium as active.
        Purchases.sharedInstance.setPremiumActiveForTest(true)
        app.tap("Disable Ads")
        app.tap("Yes", 800)
        assertTrue(context.getString(R.string.PurchasedDescription) in app.texts())
        // Premium users get no consent controller at all.
        assertNull(menu.consentController)
        fun assertNoAdsMenu() {
            // The offer, the label and the three icons unlocked for unpaid users are locked again.
            val shown = app.texts(app.screen())
            assertTrue(shown.toString(), shown.none { it in listOf("Disable Ads", "Other apps", "Klondike", "Spider", "FreeCell") })
        }
        assertNoAdsMenu()
        app.stop()
        // The static premium flag and the stored preferences both survive stop and a new start.
        app = AppDriver().start() // premium stays active: the next start shows no offer and no ads
        assertNoAdsMenu()
        // menu() is called again so that it reads the new activity's field.
        assertNull(menu().consentController)
    }

    @Test
    fun purchaseErrorsShowTheirMessageUnlessCancelledOrPending() {
        val menu = start()
        // Calls the handler directly with an error and the cancelled flag, settles, and returns
        // every shown text; an "OK" button means an error dialog is up.
        fun fail(code: PurchasesErrorCode, cancelled: Boolean = false) =
            PurchaseErrorHandler(menu).invoke(PurchasesError(code), cancelled).let { app.settle(); app.texts() }
        // The cancelled flag hides the message even for a code that otherwise shows one.
        assertFalse("OK" in fail(StoreProblemError, cancelled = true))
        for (code in listOf(ProductAlreadyPurchasedError, PaymentPendingError, PurchaseCancelledError))
            assertFalse(code.name, "OK" in fail(code))
        // Each code maps to its message; NetworkError falls back to the general purchase_failed
        // text. Tapping OK closes each dialog so the next code starts without one.
        mapOf(PurchaseNotAllowedError to R.string.purchase_not_allowed, PurchaseInvalidError to R.string.purchase_invalid,
            StoreProblemError to R.string.store_problem, NetworkError to R.string.purchase_failed,
        ).forEach { (code, message) ->
            assertTrue(code.name, context.getString(message) in fail(code))
            app.tap("OK")
        }
    }

    @Test
    fun interstitialShowsBeforeAGameAtMostEveryFiveMinutes() {
        // A last ad time of 0 puts the five-minute gap long past, so the first game may show an
        // ad.
        start("lastAdsTime" to 0L)
        app.tap("Play"); app.tap("Easy")
        // One ad_revenue event means the interstitial was shown, and the game waits behind it.
        assertEquals(1, yandex().count { it.startsWith("ad_revenue") })
        assertFalse(app.screen() is GameScreen)
        // The app only opens the game after it pauses and resumes.
        app.controller.pause(); app.controller.resume() // the ad covered the app, then closed
        app.settle()
        assertTrue(app.screen() is GameScreen)
        // The ad time is stored as the current time, within one minute of the check.
        assertTrue(System.currentTimeMillis() - prefs.getLong("lastAdsTime", 0) < 60_000)
        app.activity.onBackPressed(); app.settle()
        // The game opens directly, and no second revenue event is logged.
        app.tap("Continue") // an ad is ready again, but the last one was just now
        assertTrue(app.screen() is GameScreen)
        assertEquals(1, yandex().count { it.startsWith("ad_revenue") })
    }

    @Test
    fun failedAdLoadOpensTheGameAndRetriesLater() {
        // Every interstitial load fails until this is cleared; tearDown clears it as well.
        MaxInterstitialAd.failLoads = true
        val ads = start("lastAdsTime" to 0L).consentController!!
        app.tap("Play"); app.tap("Easy")
        // A failed load does not hold back the game.
        assertTrue(app.screen() is GameScreen)
        assertFalse(ads.isAdReady())
        MaxInterstitialAd.failLoads = false
        // After 1 s of 2 no retry has run yet; the second idle reaches 2 s, the retry loads and
        // the ad is ready.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertFalse(ads.isAdReady())
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // first retry after 2 s
        assertTrue(ads.isAdReady())
    }

    @Test
    fun retentionDayIsReportedOnce() {
        // A first open two days ago falls inside the retention window.
        start("firstOpenTime" to System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2))
        // Two resume cycles, then a restart and a third, still log only one retention event, so
        // the sent flag is kept across restarts.
        repeat(2) { app.controller.pause(); app.controller.resume(); app.settle(100) }
        app.stop()
        app = AppDriver().start() // still inside the 1-3 day window after a restart
        app.controller.pause(); app.controller.resume(); app.settle(100)
        assertEquals(listOf("retention1"), yandex().filter { it.startsWith("retention") })
    }

    @Test
    fun gameIconsOpenTheirStorePages() {
        start()
        // A touch that ends off the icon it pressed opens nothing.
        val (px, py) = app.center(shownIcons().first())
        app.touch(MotionEvent.ACTION_DOWN, px, py)
        app.touch(MotionEvent.ACTION_UP, 1f, 1f)
        app.settle()
        // nextStartedActivity also removes the intent it returns, so each tap in the loop is
        // checked on its own.
        assertNull(shadowOf(app.activity).nextStartedActivity)
        for (icon in shownIcons()) {
            val caption = app.all<TextSprite>(icon).single().text
            app.tap(icon)
            val intent = shadowOf(app.activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            // The store id ends with the icon's caption in lower case; a caption "Abc" gives the
            // suffix "abc".
            assertEquals("market://details?id=com.examplegames.${caption.lowercase()}", intent.dataString)
        }
    }
}
