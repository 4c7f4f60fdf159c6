/*
 * Shows full-screen interstitial ads after gathering consent. Construction posts the consent
 * request to the UI thread. Its outcome always leads to initAppLovin, whether consent info
 * arrived, failed, or the form was skipped, shown or failed to load. initAppLovin builds the
 * interstitial and starts the first load. The listener class resets retryAttempt and calls
 * reloadAd, so first loads, backoff retries and reloads after a dismissal all end in
 * loadInterstitial. Callers use isAdReady, ensureAdLoaded and showAd. Until the SDK callback
 * assigns interstitial, those calls see null: they report not ready and load or show nothing. The
 * context must be a MainActivity for each cast to succeed.
 */
package app.menu

import android.app.Activity
import android.content.Context
import android.os.Handler
import app.render.Stage
import com.fendalor.sudoku.MainActivity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.sdk.AppLovinMediationProvider
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.yandex.metrica.AdRevenue
import com.yandex.metrica.AdType
import com.yandex.metrica.YandexMetrica
import java.util.Currency
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

internal class InterstitialAds(val context: Context) {
    var consentInfo: ConsentInformation? = null
        private set
    var consentForm: ConsentForm? = null
    /**
     * Kept as a Double so it feeds min and pow directly; successful loads set it back to zero.
     */
    private var retryAttempt = 0.0
    private var interstitial: MaxInterstitialAd? = null
    private var sdkStarted = false

    private fun loadInterstitial() {
        interstitial?.loadAd()
    }

    private fun initAppLovin() {
        // Once only: the consent form reloaded after a dismissal comes back here.
        if (sdkStarted) return
        sdkStarted = true
        // Throws ClassCastException if the context is not a MainActivity.
        val activity: Activity = context as MainActivity

        AppLovinSdk.getInstance(context).setMediationProvider(AppLovinMediationProvider.MAX)
        AppLovinSdk.getInstance(context).settings.isMuted = true
        // interstitial is assigned only in this callback, so it stays null until the SDK finishes
        // initializing.
        AppLovinSdk.getInstance(context).initializeSdk { config ->
            interstitial =
                    MaxInterstitialAd("YOUR_AD_UNIT_ID", activity).apply {
                        setListener(InterstitialListener(this@InterstitialAds))
                        setRevenueListener { ad ->
                            val revenue = ad.revenue
                            // Only revenue above -1 is reported; a revenue of 0.0 still sends an
                            // impression to both analytics services.
                            if (revenue > -1) {
                                YandexMetrica.reportAdRevenue(
                                        AdRevenue.newBuilder(revenue, Currency.getInstance("USD"))
                                                .apply {
                                                    withAdNetwork(ad.networkName)
                                                    withAdPlacementId(ad.networkPlacement)
                                                    withAdPlacementName(ad.placement)
                                                    withAdType(AdType.INTERSTITIAL)
                                                    withAdUnitId(ad.adUnitId)
                                                    withPrecision(ad.revenuePrecision)
                                                }
                                                .build()
                                )

                                // The same impression is also logged to Firebase Analytics, with
                                // the revenue in USD.
                                Firebase.analytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION) {
                                    param("ad_platform", "appLovin")
                                    param("ad_unit_name", ad.adUnitId)
                                    param("ad_format", ad.format.label)
                                    param("ad_source", ad.networkName)
                                    param("value", ad.revenue)
                                    param("currency", "USD")
                                }

                            }
                        }
                    }
            // The first load starts only after both listeners are attached, so its result and
            // revenue are not missed.
            reloadAd()
        }
    }

    private fun requestConsentInfo() {
        val activity: Activity = context as MainActivity
        val consentReqParams: ConsentRequestParameters =
            ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build()
        consentInfo = UserMessagingPlatform.getConsentInformation(context)
        consentInfo?.requestConsentInfoUpdate(
                activity, consentReqParams,
                {
                    // An available form is loaded first; otherwise the SDK starts at once.
                    if (consentInfo?.isConsentFormAvailable == true) loadConsentForm()
                    else initAppLovin()
                },
                { initAppLovin() }
        )
    }

    private fun loadConsentForm() {
        val activity: Activity = context as MainActivity
        UserMessagingPlatform.loadConsentForm(
                context,
                { form ->
                    consentForm = form
                    // The form is shown only while consent is REQUIRED; any other status starts
                    // the SDK without showing it.
                    if (consentInfo?.consentStatus == ConsentInformation.ConsentStatus.REQUIRED)
                            form.show(
                                    activity,
                                    {
                                        // Passes true only if the status is OBTAINED after the
                                        // form closes; every other status passes false.
                                        AppLovinPrivacySettings.setHasUserConsent(
                                                consentInfo?.consentStatus == ConsentInformation.ConsentStatus.OBTAINED,
                                                context
                                        )
                                        initAppLovin()
                                        // Loads a fresh form for later use; its callback reaches
                                        // initAppLovin again, which returns early.
                                        loadConsentForm()
                                    }
                            )
                    else initAppLovin()
                },
                { initAppLovin() }
        )
    }

    fun isAdReady(): Boolean {
        // False while interstitial is still null.
        return interstitial?.isReady ?: false
    }

    private fun reloadAd() {
        loadInterstitial()
    }

    init {
        val activity: Activity = context as MainActivity
        // The consent calls take an Activity and run on the UI thread.
        activity.runOnUiThread { startConsent() }
    }

    private fun startConsent() {
        requestConsentInfo()
    }

    fun ensureAdLoaded() {
        // Skips loadAd when an ad is already waiting.
        if (!isAdReady()) reloadAd()
    }

    fun showAd(): Boolean {
        // True means a show was requested, not that it succeeded; a display failure triggers a
        // reload through the listener.
        if (interstitial?.isReady == true) {
            interstitial?.showAd()
            return true
        }
        return false
    }

    private class InterstitialListener(private val ads: InterstitialAds) : MaxAdListener {
        override fun onAdLoaded(ad: MaxAd) {
            // The next run of failures starts again from a 2 s wait.
            ads.retryAttempt = 0.0
        }

        override fun onAdDisplayed(ad: MaxAd) {}

        override fun onAdHidden(ad: MaxAd) {
            // lastAdsTime is written and saved under Stage.lock, so this cannot
            // interleave with other code holding that lock.
            synchronized(Stage.lock) {
                SettingsStore.apply {
                    lastAdsTime = System.currentTimeMillis()
                    saveSettings(ads.context)
                }
            }
            // Prepares the next ad as soon as the current one is closed.
            ads.reloadAd()
        }

        override fun onAdClicked(ad: MaxAd) {}

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            // retryAttempt is raised before the delay is computed, so the first failure uses
            // attempt 1. The wait is 2 to the power of min(6, attempt), in seconds. If that
            // value is 3, the wait is 8 s, or 8000 ms.
            ads.retryAttempt++
            val delayMillis =
                    TimeUnit.SECONDS.toMillis(
                            2.0.pow(min(6.0, ads.retryAttempt)).toLong()
                    )

            // The Handler uses the calling thread's Looper. Because the exponent is capped at 6,
            // every wait after the sixth failure is 64 s.
            Handler().postDelayed({ ads.reloadAd() }, delayMillis)
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            // Reloads at once without backoff, and retryAttempt is left unchanged.
            ads.reloadAd()
        }
    }
}
