/*
 * Drives navigation between screens on a render stage. It builds every menu, game screen and
 * dialog on a background thread and wires their named events to handler methods. It swaps the
 * active screen with slide or fade transitions, tracking the active one in currentMenu. Most
 * handlers share an inputLocked flag with a one-second expiry, so taps that land during a
 * transition are dropped; the incoming screen's completion callback clears the flag. Ad-removal
 * purchases run through the Purchases library behind a loading overlay, while interstitial ads and
 * the consent form are reached through consentController, which onPurchasesError assigns. App
 * suspend and resume events hide and re-show the current screen, replay a game start held back by
 * an ad, and report retention milestones.
 */
package app.menu

import android.content.Context
import app.render.AnimationRequest
import app.render.DisplayObject
import app.render.Easing
import app.render.Event
import app.render.Geometry
import app.render.ProjectionMatrix
import app.render.ShaderHandles
import app.render.ShaderLocations
import app.render.Stage
import app.render.TextureCache
import app.render.ViewBase
import com.fendalor.sudoku.MainActivity
import com.applovin.sdk.AppLovinPrivacySettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.getCustomerInfoWith
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.purchaseWith
import com.revenuecat.purchases.restorePurchasesWith
import com.yandex.metrica.YandexMetrica

class MenuController(context: Context) : ViewBase(context)
{ lateinit var mainMenu: MainMenu
  private lateinit var playMenu: DifficultyMenu
  private lateinit var optionsMenu: OptionsMenu
  private lateinit var statisticsMenu: WinScreen
  private lateinit var gameMenu: GameScreen
  private lateinit var pauseMenu: PauseMenu
  private lateinit var winMenu: SolvedScreen
  lateinit var disableAdsAlert: PurchaseDialog
  lateinit var disableAdsPromoAlert: PurchaseDialog
  private lateinit var loadingView: BoardScene
  lateinit var okView: MessageDialog
  /**
   * Transitions start from this screen; each show method reassigns it right after queuing its
   * animations, so afterwards the outgoing screen is reached only through its own transition
   * callback.
   */
  private lateinit var currentMenu: BaseScreen
  /**
   * Holds the Game event while an interstitial ad is on screen; checkRetention replays it on
   * resume, and closeCurrentMenu leaves the screen alone while it is set.
   */
  private var pendingEvent: Event? = null
  /**
   * Set when a navigation starts and cleared by the incoming screen's completion callback;
   * isInputLocked also lets it lapse one second after lastActionNanos.
   */
  private var inputLocked = false
  internal var consentController: InterstitialAds? = null
  /**
   * Set by onPurchasesError when the current offering has a lifetime package; while it is null,
   * startPurchase only closes the dialogs.
   */
  var purchasePackage: Package? = null
  private var lastActionNanos = System.nanoTime()

  /**
   * Must be assigned before onPurchasesError runs, because reading an unset lateinit property
   * throws.
   */
  // On a purchases error interstitial ads are set up, then the lifetime offer is loaded
  // and the main menu is shown again with a scale-in animation.
  val onPurchasesError: (PurchasesError) -> Unit = { error ->
    consentController = InterstitialAds(context)
    Purchases.sharedInstance.getOfferingsWith({ error -> }, { offerings ->
      val lifetime = offerings.current?.lifetime
      // Only a current offering with a lifetime package reveals the ad-removal button: it is
      // shrunk to zero scale, made touchable and scaled to full size over 150 ms. With no such
      // package, or when fetching offerings fails (its failure callback is empty), the button is
      // left as it was.
      if (lifetime != null) {
        purchasePackage = lifetime
        disableAdsAlert.setPackage(purchasePackage)
        disableAdsPromoAlert.setPackage(purchasePackage)

        mainMenu.getDisableAdsButton().scaleX = 0f
        mainMenu.getDisableAdsButton().scaleY = 0f
        mainMenu.getDisableAdsButton().touchable = true
        Stage.transitions.addTransition(
          AnimationRequest(
            mainMenu.getDisableAdsButton(),
            150L,
            scaleX = 1f,
            scaleY = 1f
          )
        )
      }
    })
  }

  /**
   * Slides the difficulty screen in from the right edge while the current screen leaves to the
   * left, both over 300 ms with the same easing. With baseWidth 1080, for example, the new screen
   * moves from x 1080 to 0 and the old one from 0 to -1080. Calls made while input is locked are
   * ignored, but the method returns true either way.
   */
  fun showPlayMenu(event: Event): Boolean
  { if (!isInputLocked())
    { inputLocked = true
      lastActionNanos = System.nanoTime()
      playMenu.x = Stage.scene.baseWidth
      currentMenu.beginHide()
      playMenu.beginShow()
      // The incoming screen joins the stage before its slide starts; the outgoing screen is passed
      // to HideViewAction.hideView when its own slide finishes.
      Stage.scene.root.addChild(playMenu)
      Stage.transitions
        .addTransition(AnimationRequest(currentMenu, 300L, 0L, (-Stage.scene.baseWidth), null, null, null, null, null, null, null, null, null, Easing.IN_OUT_QUAD, HideViewAction::hideView))
      Stage.transitions
        .addTransition(AnimationRequest(playMenu, 300L, 0L, 0.0f, null, null, null, null, null, null, null, null, null, Easing.IN_OUT_QUAD, {
            // endShow and unlocking run only when the incoming slide completes, so a second tap
            // within those 300 ms is refused by isInputLocked.
            screen: DisplayObject -> (screen as BaseScreen).endShow()
            inputLocked = false
  }))
      currentMenu = playMenu } ; return true }

  /**
   * Closes any open ad-removal dialog, then fades the loading overlay in over 150 ms. Only after
   * that fade completes does it start the purchase of purchasePackage, passing handlers built with
   * this controller. The purchase runs only when context is a MainActivity, since the purchase
   * parameters are built from that activity.
   */
  fun startPurchase(event: Event): Boolean
  { dismissAlerts(); purchasePackage?.let { pkg ->
    loadingView.moveToFront(); loadingView.alpha = 0f
    loadingView.touchable = true; loadingView.animateLoading()
    Stage.transitions.addTransition(AnimationRequest(loadingView, 150L, 0L, null,
      null, null, null, null, null, null, null, null, 1.0f, null, { _: DisplayObject ->
        val ctx = context; if (ctx is MainActivity)
          Purchases.sharedInstance.purchaseWith(PurchaseParams.Builder(ctx, pkg).build(), PurchaseErrorHandler(this), PurchaseSuccessHandler(this)) }))
  } ; return true }

  /**
   * Runs on each setNeedRedraw event; the isInitialized checks skip dialogs that the background
   * build in markReady has not created yet, because redraw events can arrive before then.
   */
  fun applyDialogColors(event: Event): Boolean
  { if (::disableAdsAlert.isInitialized) disableAdsAlert.applyColors()
    if (::disableAdsPromoAlert.isInitialized) disableAdsPromoAlert.applyColors()
    if (::loadingView.isInitialized) loadingView.applyColors()
    if (::okView.isInitialized) okView.applyColors(); return false }

  /**
   * Requests a fresh consent form. The loaded form, or null on failure, is stored on
   * consentController, and the result is dropped while there is no controller.
   */
  private fun loadConsentForm()
  { UserMessagingPlatform.loadConsentForm(context, ::onConsentFormLoaded, ::onConsentFormFailed) }

  private fun onConsentFormLoaded(form: ConsentForm?)
  { consentController?.consentForm = form }

  private fun onConsentFormFailed(e: FormError)
  { consentController?.consentForm = null }

  /**
   * Reads the app's default-named SharedPreferences into SettingsStore and then calls
   * SettingsStore.saveSettings. A hint value stored as a String marks the older layout, which is
   * rewritten once before the values are read.
   */
  private fun loadSavedState()
  { val prefs = context.getSharedPreferences(context.packageName + "_preferences",
      Context.MODE_PRIVATE); if (prefs == null) return
    val all = prefs.all
    // The rewrite turns hint and rate into ints (rate falls back to "2" when it is not a String).
    // It lowers the saved level by one unless difficulty is "empty" or the level is already 0,
    // lowers every history item's index by one, and removes lastAdsTime. For example, a save at
    // level 3 with history indices 1 and 2 becomes level 2 with indices 0 and 1.
    if (all["hint"] is String)
    { val hintVal = all["hint"] as? String ?: "5"
      val rateVal = all["rate"] as? String ?: "2"
      val saveJson = prefs.getString("save", SettingsStore.serializeSave(SettingsStore.defaultSave)) ?: SettingsStore.serializeSave(SettingsStore.defaultSave)
      val saveData = SettingsStore.loadSave(saveJson).toMutableMap()
      val difficulty = saveData["difficulty"]
      if (difficulty != "empty") { val level = saveData["level"] as? Int ?: 1; if (level > 0) saveData["level"] = level - 1 }
      val rawHistory = saveData["history"]
      (if (rawHistory is MutableList<*>) rawHistory as List<HistoryItem> else null)?.forEach { item -> item.index = item.index - 1 }
      val editor = prefs.edit(); editor.remove("hint"); editor.putInt("hint", hintVal.toInt())
      editor.remove("rate"); editor.putInt("rate", rateVal.toInt()); editor.putString("save", SettingsStore.serializeSave(saveData))
      // Removing lastAdsTime makes the read below fall back to the current time, so the
      // five-minute ad interval in showInterstitialAd restarts from now.
      editor.remove("lastAdsTime"); editor.apply()
    }
    SettingsStore.statisticsEasy = SettingsStore.parseStatistics(prefs.getString("statisticsEasy", "[]") ?: "[]")
    SettingsStore.statisticsNormal = SettingsStore.parseStatistics(prefs.getString("statisticsNormal", "[]") ?: "[]")
    SettingsStore.statisticsHard = SettingsStore.parseStatistics(prefs.getString("statisticsHard", "[]") ?: "[]")
    SettingsStore.statisticsVeryHard = SettingsStore.parseStatistics(prefs.getString("statisticsVeryHard", "[]") ?: "[]")
    // Missing keys take defaults: 5 hints, 2 rates, true for the display toggles, and false for
    // darkTheme and every retention flag. lastAdsTime and firstOpenTime fall back to the current
    // time, so on a first launch checkRetention measures from now.
    SettingsStore.hintCount = prefs.getInt("hint", 5)
    SettingsStore.rateCount = prefs.getInt("rate", 2)
    SettingsStore.promo = prefs.getInt("promo", 0)
    SettingsStore.lastAdsTime = prefs.getLong("lastAdsTime", System.currentTimeMillis())
    SettingsStore.fool = prefs.getBoolean("fool", true)
    SettingsStore.screen = prefs.getBoolean("screen", true)
    SettingsStore.timer = prefs.getBoolean("timer", true)
    SettingsStore.editNumbers = prefs.getBoolean("editNumbers", true)
    SettingsStore.errorNumbers = prefs.getBoolean("errorNumbers", true)
    SettingsStore.equalNumbers = prefs.getBoolean("equalNumbers", true)
    SettingsStore.lines = prefs.getBoolean("lines", true)
    SettingsStore.darkTheme = prefs.getBoolean("darkTheme", false)
    SettingsStore.save = SettingsStore.loadSave(prefs.getString("save", SettingsStore.serializeSave(SettingsStore.defaultSave)) ?: SettingsStore.serializeSave(SettingsStore.defaultSave))
    SettingsStore.firstOpenTime = prefs.getLong("firstOpenTime", System.currentTimeMillis())
    SettingsStore.retention1 = prefs.getBoolean("retention1", false)
    SettingsStore.retention3 = prefs.getBoolean("retention3", false)
    SettingsStore.retention7 = prefs.getBoolean("retention7", false)
    SettingsStore.retention30 = prefs.getBoolean("retention30", false)
    SettingsStore.retention60 = prefs.getBoolean("retention60", false)
    SettingsStore.retention90 = prefs.getBoolean("retention90", false)
    SettingsStore.retention120 = prefs.getBoolean("retention120", false)
    SettingsStore.retention150 = prefs.getBoolean("retention150", false)
    SettingsStore.retention180 = prefs.getBoolean("retention180", false)
    SettingsStore.saveSettings(context) }

  /**
   * Runs on each setNeedResize event and reaches only the dialogs that already exist. Each one is
   * re-centred on the scene and brought to the front, and the purchase dialogs are given
   * purchasePackage again.
   */
  fun layoutDialogs(event: Event): Boolean
  { if (::disableAdsAlert.isInitialized)
    { disableAdsAlert.setPackage(purchasePackage); disableAdsAlert.moveToFront()
      disableAdsAlert.x = Stage.scene.centerX; disableAdsAlert.y = Stage.scene.centerY }
    if (::disableAdsPromoAlert.isInitialized)
    { disableAdsPromoAlert.setPackage(purchasePackage); disableAdsPromoAlert.moveToFront()
      disableAdsPromoAlert.x = Stage.scene.centerX; disableAdsPromoAlert.y = Stage.scene.centerY }
    if (::loadingView.isInitialized)
    { loadingView.layoutChildren(); loadingView.moveToFront()
      loadingView.x = Stage.scene.centerX; loadingView.y = Stage.scene.centerY }
    if (::okView.isInitialized)
    { okView.setTitle(""); okView.moveToFront()
      okView.x = Stage.scene.centerX; okView.y = Stage.scene.centerY }
    return false }

  /**
   * Runs the same overlay sequence as startPurchase, but a restore needs no package, so it goes
   * ahead even when no offering has loaded; the MainActivity check still gates the call.
   */
  fun startRestorePurchases(event: Event): Boolean
  { dismissAlerts()
    loadingView.moveToFront(); loadingView.alpha = 0f
    loadingView.touchable = true; loadingView.animateLoading()
    Stage.transitions.addTransition(AnimationRequest(loadingView, 150L, 0L, null, null, null, null, null, null, null, null, null, 1.0f, null, { _: DisplayObject ->
      val ctx = context; if (ctx is MainActivity)
        Purchases.sharedInstance.restorePurchasesWith(RestoreErrorHandler(this), RestoreSuccessHandler(this)) })); return true }

  /**
   * The promo dialog fades in only once consentController exists; otherwise the ShowPromo event is
   * consumed and nothing appears.
   */
  fun showDisableAdsPromo(event: Event): Boolean
  { if (consentController != null)
    { disableAdsPromoAlert.moveToFront(); disableAdsPromoAlert.alpha = 0f; disableAdsPromoAlert.touchable = true
      Stage.transitions.addTransition(AnimationRequest(disableAdsPromoAlert, 150L, 0L, null, null, null, null, null, null, null, null, null, 1.0f, null, null)) }
    return true }

  /**
   * Uses the same 300 ms slide as showPlayMenu for the statistics screen, except that the outgoing
   * screen finishes through ClearViewAction.clearView.
   */
  fun showStatisticsMenu(event: Event): Boolean
  { if (!isInputLocked())
    { inputLocked = true
      lastActionNanos = System.nanoTime()
      statisticsMenu.x = Stage.scene.baseWidth
      currentMenu.beginHide()
      statisticsMenu.beginShow()
      Stage.scene.root.addChild(statisticsMenu)
      Stage.transitions.addTransition(AnimationRequest(currentMenu, 300L, 0L, (-Stage.scene.baseWidth), null, null, null, null, null, null, null, null, null, Easing.IN_OUT_QUAD, ClearViewAction::clearView))
      Stage.transitions.addTransition(AnimationRequest(statisticsMenu, 300L, 0L, 0.0f, null, null, null, null, null, null, null, null, null, Easing.IN_OUT_QUAD, { screen -> (screen as BaseScreen).endShow()
        inputLocked = false }))
      currentMenu = statisticsMenu }; return true }

  /**
   * Fades between screens over 150 ms instead of sliding. The game screen starts at x 0 fully
   * transparent and rises to alpha 1 while the outgoing screen drops to alpha 0 and then goes to
   * DismissViewAction.dismissView. loadState receives the event data before either animation
   * starts, and callers have already locked input.
   */
  private fun showGameMenu(data: Map<String, Any?>)
  { gameMenu.x = 0f; gameMenu.alpha = 0.0f
    currentMenu.beginHide()
    gameMenu.loadState(data)
    // Removing the current screen and adding it again after gameMenu places it later among the
    // root's children, above the game screen it fades away from.
    currentMenu.removeFromParent()
    Stage.scene.root.addChild(gameMenu)
    Stage.scene.root.addChild(currentMenu)
    Stage.transitions.addTransition(AnimationRequest(currentMenu, 150L, 0L, null, null, null, null, null, null, null, null, null, 0.0f, Easing.IN_OUT_QUAD, DismissViewAction::dismissView))
    Stage.transitions.addTransition(AnimationRequest(gameMenu, 150L, 0L, null, null, null, null, null, null, null, null, null, 1.0f, Easing.IN_OUT_QUAD, { screen -> (screen as BaseScreen).endShow()
      inputLocked = false}))
    currentMenu = gameMenu }

  /**
   * Callers take the input lock first (openMainMenu, handleBack); the main menu's completion
   * callback releases it.
   */
  private fun showMainMenu()
  { // This is the reverse of the forward slide: the main menu comes in from the left while the
    // current screen leaves to the right.
    mainMenu.x = (-Stage.scene.baseWidth)
    currentMenu.beginHide()
    mainMenu.beginShow()
    Stage.scene.root.addChild(mainMenu)
    Stage.transitions.addTransition(AnimationRequest(currentMenu, 300L, 0L, Stage.scene.baseWidth, null, null, null, null, null, null, null, null, null, Easing.IN_OUT_QUAD, CloseViewAction::closeView))
    Stage.transitions.addTransition(AnimationRequest(mainMenu, 300L, 0L, 0.0f, null, null, null, null, null, null, null, null, null, Easing.IN_OUT_QUAD, { screen -> (screen as BaseScreen).endShow()
      inputLocked = false }))
    currentMenu = mainMenu }

  /**
   * Reads difficulty, time and hints from the event data, falling back to "empty", 0 and 0 when a
   * value is missing or has another type, then fades the result screen in over the current one in
   * 150 ms.
   */
  fun showWinMenu(event: Event): Boolean
  { if (!isInputLocked())
    { inputLocked = true
      lastActionNanos = System.nanoTime()
      val difficulty = event.data["difficulty"] as? String ?: "empty"
      val seconds = event.data["time"] as? Int ?: 0
      val hints = event.data["hints"] as? Int ?: 0
      winMenu.x = 0f; winMenu.alpha = 0.0f
      currentMenu.beginHide()
      winMenu.showResult(difficulty, seconds, hints)
      Stage.scene.root.addChild(winMenu)
      Stage.transitions.addTransition(AnimationRequest(currentMenu, 150L, 0L, null, null, null, null, null, null, null, null, null, 0.0f, Easing.IN_OUT_QUAD, ExitViewAction::exitView))
      Stage.transitions.addTransition(AnimationRequest(winMenu, 150L, 0L, null, null, null, null, null, null, null, null, null, 1.0f, Easing.IN_OUT_QUAD, { screen -> (screen as BaseScreen).endShow()
        inputLocked = false}))
      currentMenu = winMenu
    } ; return true }

  /**
   * A back press goes to the topmost open element first. A fully shown purchase dialog or promo
   * dialog is answered with its no button, a fully shown loading overlay swallows the press, and a
   * fully shown message dialog is confirmed. Only after that does navigation happen: sub-screens
   * return to the main menu, the game screen asks to pause, and any other screen makes the method
   * return false.
   */
  fun handleBack(event: Event): Boolean
  { if (!isInputLocked())
    { inputLocked = true
      lastActionNanos = System.nanoTime()
      // A dialog in the middle of a fade has alpha below 1 and is passed over, so the press falls
      // through to the next check.
      if (disableAdsAlert.touchable && disableAdsAlert.alpha == 1.0f)
      { disableAdsAlert.noClick(Event(this, "click")); inputLocked = false; return true }
      if (disableAdsPromoAlert.touchable && disableAdsPromoAlert.alpha == 1.0f)
      { disableAdsPromoAlert.noClick(Event(this, "click")); inputLocked = false; return true }
      // While a purchase or restore is in progress, the press is consumed and inputLocked stays
      // set, so the lock lapses only through the one-second timeout.
      if (loadingView.touchable && loadingView.alpha == 1.0f) return true
      if (okView.touchable && okView.alpha == 1.0f)
      { okView.okClick(Event(this, "click")); inputLocked = false; return true }
      val isSubMenu = (currentMenu == playMenu || currentMenu == optionsMenu || currentMenu == statisticsMenu || currentMenu == pauseMenu || currentMenu == winMenu)
      if (isSubMenu) { showMainMenu() }
      else if (currentMenu == gameMenu) { pauseGame() } else return false }
    return true }

  /**
   * The lock expires by itself once more than one second (1_000_000_000 ns) has passed since
   * lastActionNanos. A tap 1.2 s after the last navigation clears a lock whose callback never ran,
   * while a tap at 0.5 s is still refused.
   */
  private fun isInputLocked(): Boolean
  { if (inputLocked && System.nanoTime() - lastActionNanos > 1_000_000_000L) inputLocked = false
    return inputLocked }

  fun dismissAlertsAction(event: Event): Boolean
  { dismissAlerts(); return true }

  /**
   * Touchability stays on during the 150 ms fade and hideDialog turns it off when the fade ends,
   * so a second call during the fade queues another fade from full alpha.
   */
  private fun dismissAlerts()
  { // Only dialogs that are currently touchable are faded out. Alpha is forced to 1 first so the
    // fade always starts from fully visible.
    if (disableAdsAlert.touchable)
    { disableAdsAlert.moveToFront(); disableAdsAlert.alpha = 1f
      disableAdsAlert.touchable = true
      Stage.transitions.addTransition(AnimationRequest(disableAdsAlert, 150L, 0L, null, null, null, null, null, null, null, null, null, 0.0f, null, ::hideDialog)) }
    if (disableAdsPromoAlert.touchable)
    { disableAdsPromoAlert.moveToFront(); disableAdsPromoAlert.alpha = 1f
      disableAdsPromoAlert.touchable = true
      Stage.transitions.addTransition(AnimationRequest(disableAdsPromoAlert, 150L, 0L, null, null, null, null, null, null, null, null, null, 0.0f, null, ::hideDialog)) }
    }

  /** A dialog that has faded out takes no more touches. */
  private fun hideDialog(view: DisplayObject)
  { view.touchable = false }

  /**
   * Stops the overlay's own loading animation, fades it from full alpha to 0 over 150 ms, and
   * makes it untouchable when the fade ends.
   */
  fun hideLoadingView()
  { loadingView.moveToFront(); loadingView.alpha = 1f; loadingView.touchable = true
    loadingView.cancelAnimations()
    Stage.transitions.addTransition(AnimationRequest(loadingView, 150L, 0L, null, null, null, null, null, null, null, null, null, 0.0f, null, ::hideDialog)) }

  /**
   * Bypasses the input lock; the dialog accepts touches at once and fades from alpha 0 to 1 over
   * 150 ms with no completion callback.
   */
  fun showDisableAdsAlert(event: Event): Boolean
  { disableAdsAlert.moveToFront(); disableAdsAlert.alpha = 0f
    disableAdsAlert.touchable = true
    Stage.transitions.addTransition(AnimationRequest(disableAdsAlert, 150L, 0L, null, null, null, null, null, null, null, null, null, 1.0f, null, null)); return true }

  /**
   * Fades the pause screen in over the game screen and gives it the game's difficulty and level;
   * the outgoing screen ends in ResetViewAction.resetView.
   */
  private fun showPauseMenu()
  { pauseMenu.x = 0f; pauseMenu.alpha = 0.0f
    currentMenu.beginHide()
    pauseMenu.setDifficulty(gameMenu.difficulty, gameMenu.level)
    Stage.scene.root.addChild(pauseMenu)
    Stage.transitions.addTransition(AnimationRequest(currentMenu, 150L, 0L, null, null, null, null, null, null, null, null, null, 0.0f, Easing.IN_OUT_QUAD, ResetViewAction::resetView))
    Stage.transitions.addTransition(AnimationRequest(pauseMenu, 150L, 0L, null, null, null, null, null, null, null, null, null, 1.0f, Easing.IN_OUT_QUAD, { screen -> (screen as BaseScreen).endShow()
      inputLocked = false }))
    currentMenu = pauseMenu }

  /**
   * Unlike showGameMenu, slides the game screen in from the right at full opacity over 300 ms;
   * openGame takes this path when leaving the difficulty screen.
   */
  private fun startGame(data: Map<String, Any?>)
  { gameMenu.x = Stage.scene.baseWidth; gameMenu.alpha = 1f
    currentMenu.beginHide()
    gameMenu.loadState(data)
    Stage.scene.root.addChild(gameMenu)
    Stage.transitions.addTransition(AnimationRequest(currentMenu, 300L, 0L, (-Stage.scene.baseWidth), null, null, null, null, null, null, null, null, null, Easing.IN_OUT_QUAD, ResetViewAction::resetView))
    Stage.transitions.addTransition(AnimationRequest(gameMenu, 300L, 0L, 0.0f, null, null, null, null, null, null, null, null, null, Easing.IN_OUT_QUAD, { screen -> (screen as BaseScreen).endShow()
      inputLocked = false }))
    currentMenu = gameMenu }

  /**
   * When the game screen refuses to exit, no transition runs, so the lock taken by handleBack is
   * released here directly.
   */
  private fun pauseGame()
  { if (gameMenu.canExit()) showPauseMenu() else inputLocked = false }

  /**
   * Game events from the difficulty, pause and result screens arrive here. An ad attempt moves to
   * the UI thread when consentController is present and at least 300000 ms have passed since
   * lastAdsTime, or the clock reads earlier than lastAdsTime. The return inside let leaves the
   * whole method, so openGame is skipped on that path. Otherwise the game opens at once; for
   * example, 240000 ms after the last ad the game opens with no ad.
   */
  fun showInterstitialAd(event: Event): Boolean
  { if (!isInputLocked())
    { inputLocked = true
      lastActionNanos = System.nanoTime()
      consentController?.let { ads ->
        val now = System.currentTimeMillis()
        if (now - SettingsStore.lastAdsTime >= 300000L || now < SettingsStore.lastAdsTime)
        { val ctx = context; if (ctx is MainActivity)
          { ctx.runOnUiThread { tryShowAd(ads, event) }; return true } } }
      openGame(event) } ; return true }

  /**
   * While an ad is showing, the event waits in pendingEvent for checkRetention to replay on
   * resume. If no ad was ready or showAd returned false, another ad load is requested and the game
   * opens straight away, under Stage.lock because this code runs through runOnUiThread.
   */
  private fun tryShowAd(ads: InterstitialAds, event: Event)
  { if (ads.isAdReady()) { pendingEvent = event; if (!ads.showAd()) pendingEvent = null }
    else pendingEvent = null
    if (pendingEvent == null) { ads.ensureAdLoaded(); synchronized(Stage.lock) { openGame(event) } } }

  /**
   * The slide path is used only when leaving the difficulty screen; from the pause or result
   * screen the game fades in instead.
   */
  private fun openGame(event: Event)
  { if (currentMenu == playMenu) startGame(event.data)
    else showGameMenu(event.data) }

  /**
   * Moves the consent form display onto the UI thread through the activity.
   */
  fun showConsentFormOnUiThread(event: Event): Boolean
  { val ctx = context as MainActivity; ctx.runOnUiThread { showConsentForm() }; return true }

  /**
   * Returns silently when there is no controller or no loaded form; showOptionsMenu keeps the GDPR
   * row untouchable in that same case.
   */
  private fun showConsentForm()
  { val ads = consentController ?: return
    val form = ads.consentForm ?: return
    form.show(context as MainActivity, ::onConsentFormDismissed) }

  /**
   * After the form closes, consent is set to true only when the status is OBTAINED, and to false
   * for any other status or a missing controller. A new form is then loaded, so showConsentForm
   * has a form to show the next time.
   */
  private fun onConsentFormDismissed(e: FormError?)
  { AppLovinPrivacySettings.setHasUserConsent(consentController?.consentInfo?.consentStatus == ConsentInformation.ConsentStatus.OBTAINED, context)
    loadConsentForm() }

  /**
   * Handles MainMenu events from the pause and result screens; it takes the lock that
   * showMainMenu's completion callback releases.
   */
  fun openMainMenu(event: Event): Boolean
  { if (!isInputLocked()) { inputLocked = true; lastActionNanos = System.nanoTime(); showMainMenu() }; return true }

  /**
   * Fades the message dialog from alpha 1 to 0 over 150 ms, then makes it untouchable.
   */
  fun hideOkView(event: Event): Boolean
  { okView.moveToFront(); okView.alpha = 1f; okView.touchable = true
    Stage.transitions.addTransition(AnimationRequest(okView, 150L, 0L, null, null, null, null, null, null, null, null, null, 0.0f, null, ::hideDialog)); return true }

  /**
   * Runs on applicationResume. A Game event held back by an interstitial is replayed through
   * openGame with input locked. Otherwise, once the screens exist, each retention milestone is
   * reported at most once, when the time elapsed since firstOpenTime falls in its window:
   * retention1 from just over one day to under three days, retention3 from three to under seven
   * days, retention7 from seven to under fourteen days, and retention30 from thirty days with no
   * upper limit.
   */
  fun checkRetention(event: Event): Boolean
  { if (pendingEvent != null)
    { inputLocked = true; lastActionNanos = System.nanoTime()
      openGame(pendingEvent ?: event); pendingEvent = null }
    else if (::currentMenu.isInitialized)
    { val now = System.currentTimeMillis()
      val elapsed = now - SettingsStore.firstOpenTime
      // For example, 4 days elapsed is 345600000 ms, which matches only retention3, while 20 days
      // (1728000000 ms) falls between the windows and reports nothing.
      if (!SettingsStore.retention1 && elapsed >= 86400001L && elapsed < 259200000L) { SettingsStore.retention1 = true; YandexMetrica.reportEvent("retention1") }
      if (!SettingsStore.retention3 && elapsed >= 259200000L && elapsed < 604800000L) { SettingsStore.retention3 = true; YandexMetrica.reportEvent("retention3") }
      if (!SettingsStore.retention7 && elapsed >= 604800000L && elapsed < 1209600000L) { SettingsStore.retention7 = true; YandexMetrica.reportEvent("retention7") }
      if (!SettingsStore.retention30 && elapsed >= 2592000000L) { SettingsStore.retention30 = true; YandexMetrica.reportEvent("retention30") }
      SettingsStore.saveSettings(context)
      // Running beginShow and endShow on the current screen again pairs with the beginHide and
      // endHide that closeCurrentMenu runs on suspend.
      currentMenu.beginShow()
      currentMenu.endShow()
    } ; return false }

  /**
   * Runs on applicationSuspend. It is skipped while pendingEvent is set, so leaving the app for an
   * interstitial does not hide the screen, and checkRetention opens the game on return instead.
   */
  fun closeCurrentMenu(event: Event): Boolean
  { if (pendingEvent == null && ::currentMenu.isInitialized)
    { currentMenu.beginHide(); currentMenu.endHide() }; return false }

  /**
   * The GDPR row accepts touches only while a consent form is loaded. Apart from that, this is the
   * same slide as showPlayMenu, with the outgoing screen ending in ResetViewAction.resetView.
   */
  fun showOptionsMenu(event: Event): Boolean
  { if (!isInputLocked())
    { inputLocked = true; lastActionNanos = System.nanoTime()
      optionsMenu.gdprRow.touchable = consentController?.consentForm != null
      optionsMenu.clearRedrawFlag()
      optionsMenu.x = Stage.scene.baseWidth
      currentMenu.beginHide()
      optionsMenu.beginShow()
      Stage.scene.root.addChild(optionsMenu)
      Stage.transitions.addTransition(AnimationRequest(currentMenu, 300L, 0L, (-Stage.scene.baseWidth), null, null, null, null, null, null, null, null, null, Easing.IN_OUT_QUAD, ResetViewAction::resetView))
      Stage.transitions.addTransition(AnimationRequest(optionsMenu, 300L, 0L, 0.0f, null, null, null, null, null, null, null, null, null, Easing.IN_OUT_QUAD, { screen -> (screen as BaseScreen).endShow()
        inputLocked = false}))
      currentMenu = optionsMenu }; return true }

  fun showPauseMenuAction(event: Event): Boolean
  { if (!isInputLocked()) { inputLocked = true; lastActionNanos = System.nanoTime(); showPauseMenu() }; return true }

  /**
   * Sets up render resources and settings on the calling thread, applying the theme and the layout
   * once directly before registering them for later redraw and resize events. Everything else is
   * built in the background thread below.
   */
  override fun markReady()
  { super.markReady()
    Stage.register(ShaderHandles())
    Stage.register(Geometry())
    Stage.register(ProjectionMatrix())
    Stage.register(ShaderLocations())
    Stage.register(TextureCache())
    Stage.register(Metrics())
    Stage.register(ShaderHandles())
    loadSavedState()
    Palette.applyTheme(Event(this, "setNeedRedraw"))
    Stage.addListener("setNeedRedraw", Palette::applyTheme)
    Stage.addListener("setNeedRedraw", ::applyDialogColors)
    LayoutScale.updateLayout(Event(this, "setNeedResize"))
    Stage.addListener("setNeedResize", LayoutScale::updateLayout)
    Stage.addListener("setNeedResize", ::layoutDialogs)
    Icons.loadSprites(context)
    // Screens are built on a background thread under the stage lock. Every lateinit field except
    // currentMenu's earlier users is assigned only here, so handlers reaching a field before this
    // block finishes would throw; applyDialogColors and layoutDialogs check isInitialized for this
    // reason.
    Thread {
      synchronized(Stage.lock)
      {
        // checkRetention and closeCurrentMenu test currentMenu with isInitialized, so a suspend or
        // resume event that arrives before the assignment below does nothing.
        Stage.addListener("applicationSuspend", ::closeCurrentMenu)
        Stage.addListener("applicationResume", ::checkRetention)
        mainMenu = MainMenu(context)
        currentMenu = mainMenu
        currentMenu.beginShow()
        Stage.scene.root.addChild(currentMenu)
        // The three sub-screens below receive mainMenu.getMenuTop(), so mainMenu has to be built
        // first.
        currentMenu.endShow()
        playMenu = DifficultyMenu(context, mainMenu.getMenuTop())
        optionsMenu = OptionsMenu(context, mainMenu.getMenuTop())
        statisticsMenu = WinScreen(context, mainMenu.getMenuTop())
        gameMenu = GameScreen(context)
        pauseMenu = PauseMenu(context)
        winMenu = SolvedScreen(context)
        // Each dialog starts centred and untouchable; the two purchase dialogs differ only in the
        // boolean passed to PurchaseDialog.
        disableAdsAlert = PurchaseDialog(Stage.scene.root, context, false)
        disableAdsAlert.x = Stage.scene.centerX; disableAdsAlert.y = Stage.scene.centerY
        disableAdsAlert.touchable = false
        disableAdsPromoAlert = PurchaseDialog(Stage.scene.root, context, true)
        disableAdsPromoAlert.x = Stage.scene.centerX; disableAdsPromoAlert.y = Stage.scene.centerY
        disableAdsPromoAlert.touchable = false
        loadingView = BoardScene(Stage.scene.root, context)
        loadingView.x = Stage.scene.centerX; loadingView.y = Stage.scene.centerY
        loadingView.touchable = false
        okView = MessageDialog(Stage.scene.root, context)
        okView.x = Stage.scene.centerX; okView.y = Stage.scene.centerY
        okView.touchable = false
        // Both purchase dialogs share the same yes, no and restore handlers, and Game events from
        // three screens all pass through showInterstitialAd.
        mainMenu.addListener("PlayMenu", ::showPlayMenu)
        mainMenu.addListener("OptionsMenu", ::showOptionsMenu)
        mainMenu.addListener("StatisticsMenu", ::showStatisticsMenu)
        mainMenu.addListener("dadsClick", ::showDisableAdsAlert)
        playMenu.addListener("Game", ::showInterstitialAd)
        gameMenu.addListener("PauseMenu", ::showPauseMenuAction)
        gameMenu.addListener("WinMenu", ::showWinMenu)
        optionsMenu.addListener("GDPR", ::showConsentFormOnUiThread)
        pauseMenu.addListener("MainMenu", ::openMainMenu)
        pauseMenu.addListener("Game", ::showInterstitialAd)
        winMenu.addListener("MainMenu", ::openMainMenu)
        winMenu.addListener("Game", ::showInterstitialAd)
        winMenu.addListener("ShowPromo", ::showDisableAdsPromo)
        disableAdsAlert.addListener("yes", ::startPurchase)
        disableAdsAlert.addListener("no", ::dismissAlertsAction)
        disableAdsAlert.addListener("restore", ::startRestorePurchases)
        disableAdsPromoAlert.addListener("yes", ::startPurchase)
        disableAdsPromoAlert.addListener("no", ::dismissAlertsAction)
        disableAdsPromoAlert.addListener("restore", ::startRestorePurchases)
        okView.addListener("ok", ::hideOkView)
        Stage.addListener("back", ::handleBack)
      }
      // Runs after the lock is released. onPurchasesError is the error callback and
      // CustomerInfoHandler handles success; setLoading(true) follows the request without waiting
      // for its result.
      Purchases.sharedInstance.getCustomerInfoWith(onPurchasesError, CustomerInfoHandler(this))
      setLoading(true)
    }.start()
  }
}
