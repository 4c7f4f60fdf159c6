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
import com.revenuecat.purchases.getCustomerInfoWith
import com.revenuecat.purchases.purchaseWith
import com.revenuecat.purchases.restorePurchasesWith
import com.yandex.metrica.YandexMetrica

/**
 * Owns every screen and dialog, and runs each transition between them. inputLocked keeps a second
 * navigation from starting while one is still animating.
 */
class MenuController(context: Context) : ViewBase(context)
{ private lateinit var mainMenu: MainMenu
  private lateinit var playMenu: DifficultyMenu
  private lateinit var optionsMenu: OptionsMenu
  private lateinit var statisticsMenu: WinScreen
  private lateinit var gameMenu: GameScreen
  private lateinit var pauseMenu: PauseMenu
  private lateinit var winMenu: SolvedScreen
  private lateinit var disableAdsAlert: PurchaseDialog
  private lateinit var disableAdsPromoAlert: PurchaseDialog
  private lateinit var loadingView: BoardScene
  private lateinit var okView: MessageDialog
  private lateinit var currentMenu: BaseScreen
  private var pendingEvent: Event? = null
  private var inputLocked = false
  private var consentController: InterstitialAds? = null
  private var purchasePackage: Package? = null
  private var lastActionNanos = System.nanoTime()

  fun showPlayMenu(event: Event): Boolean
  { if (!isInputLocked())
    { inputLocked = true
      lastActionNanos = System.nanoTime()
      val stage = Stage.instance
      playMenu.setX(stage.getScene().screenWidth())
      currentMenu.beginHide()
      playMenu.beginShow()
      stage.getScene().root().addChild(playMenu)
      // The outgoing screen slides to x = -screenWidth while the incoming one slides from
      // screenWidth to 0, over 300 ms. Only the incoming screen's callback clears inputLocked.
      stage.getTransitions()
        .addTransition(AnimationRequest(currentMenu, 300L, 0L, (-stage.getScene().screenWidth()), null, null, null, null, null, null, null, null, null, Easing.IN_OUT_QUAD, HideViewAction))
      stage.getTransitions()
        .addTransition(AnimationRequest(playMenu, 300L, 0L, 0.0f, null, null, null, null, null, null, null, null, null, Easing.IN_OUT_QUAD, {
            screen: DisplayObject -> (screen as BaseScreen).endShow()
            inputLocked = false
  }))
      currentMenu = playMenu } ; return true }

  fun startPurchase(event: Event): Boolean
  { dismissAlerts(); purchasePackage?.let { pkg ->
    val stage = Stage.instance
    loadingView.moveToFront(); loadingView.setAlpha(0f)
    loadingView.setTouchable(true); loadingView.animateSelection()
    // The purchase flow starts only after the loading view has faded in over 150 ms. Until then it
    // is touchable, so other taps don't get through.
    stage.getTransitions().addTransition(AnimationRequest(loadingView, 150L, 0L, null,
      null, null, null, null, null, null, null, null, 1.0f, null, { _: DisplayObject ->
        val ctx = getContext(); if (ctx is MainActivity)
          Purchases.sharedInstance.purchaseWith(PurchaseParams.Builder(ctx, pkg).build(), PurchaseErrorHandler(this), PurchaseSuccessHandler(this)) }))
  } ; return true }

  fun hideDialogs(event: Event): Boolean
  { if (::disableAdsAlert.isInitialized) disableAdsAlert.refreshLayout()
    if (::disableAdsPromoAlert.isInitialized) disableAdsPromoAlert.refreshLayout()
    if (::loadingView.isInitialized) loadingView.applyColors()
    if (::okView.isInitialized) okView.refreshLayout(); return false }

  private fun loadConsentForm()
  { UserMessagingPlatform.loadConsentForm(getContext(), ::onConsentFormLoaded, ::onConsentFormFailed) }

  /**
   * A failed load stores null, which disables the GDPR row and makes showConsentForm do nothing.
   */
  private fun onConsentFormLoaded(form: ConsentForm?)
  { consentController?.setConsentForm(form) }

  private fun onConsentFormFailed(e: FormError)
  { consentController?.setConsentForm(null) }

  private fun loadSavedState()
  { val prefs = getContext().getSharedPreferences(getContext().packageName + "_preferences",
      Context.MODE_PRIVATE); if (prefs == null) return
    val all = prefs.all
    // Only a stored String "hint" triggers this conversion. Afterwards "hint" holds an Int, so the
    // block runs at most once per install.
    if (all["hint"] is String)
    { val rawHint = all["hint"]; val hintVal = (if (rawHint is String) rawHint else null) ?: "5"
      val rawRate = all["rate"]; val rateVal = (if (rawRate is String) rawRate else null) ?: "2"
      val s = SettingsStore.instance
      var saveJson = prefs.getString("save", s.serializeSave(s.getDefaultSave())) ?: s.serializeSave(s.getDefaultSave())
      val saveData = s.loadSave(saveJson)
      val difficulty = saveData["difficulty"]
      // The saved level drops by one, for example 5 becomes 4; a level of 0 or below is left as
      // is. A save whose difficulty is "empty" is not touched.
      if (difficulty != "empty") { val raw = saveData["level"]; val level = (if (raw is Int) raw else null) ?: 1; if (level > 0) saveData["level"] = level - 1 }
      val rawHistory = saveData["history"]
      (if (rawHistory is MutableList<*>) rawHistory as List<HistoryItem> else null)?.forEach { item -> item.setIndex(item.getIndex() - 1) }
      val editor = prefs.edit(); editor.remove("hint"); editor.putInt("hint", hintVal.toInt())
      editor.remove("rate"); editor.putInt("rate", rateVal.toInt()); editor.putString("save", s.serializeSave(saveData))
      // With lastAdsTime removed, the default below sets it to now, so the 5-minute ad gap starts
      // over.
      editor.remove("lastAdsTime"); editor.apply()
    }
    val s = SettingsStore.instance
    s.setStatisticsEasy(s.parseStatistics(prefs.getString("statisticsEasy", "[]") ?: "[]"))
    s.setStatisticsNormal(s.parseStatistics(prefs.getString("statisticsNormal", "[]") ?: "[]"))
    s.setStatisticsHard(s.parseStatistics(prefs.getString("statisticsHard", "[]") ?: "[]"))
    s.setStatisticsVeryHard(s.parseStatistics(prefs.getString("statisticsVeryHard", "[]") ?: "[]"))
    s.setHintCount(prefs.getInt("hint", 5))
    s.setRateCount(prefs.getInt("rate", 2))
    s.setPromo(prefs.getInt("promo", 0))
    // Defaulting to now means no interstitial appears within 5 minutes of the first launch.
    s.setLastAdsTime(prefs.getLong("lastAdsTime", System.currentTimeMillis()))
    s.setFool(prefs.getBoolean("fool", true))
    s.setScreen(prefs.getBoolean("screen", true))
    s.setTimer(prefs.getBoolean("timer", true))
    s.setEditNumbers(prefs.getBoolean("editNumbers", true))
    s.setErrorNumbers(prefs.getBoolean("errorNumbers", true))
    s.setEqualNumbers(prefs.getBoolean("equalNumbers", true))
    s.setLines(prefs.getBoolean("lines", true))
    s.setDarkTheme(prefs.getBoolean("darkTheme", false))
    s.setSave(s.loadSave(prefs.getString("save", s.serializeSave(s.getDefaultSave())) ?: s.serializeSave(s.getDefaultSave())))
    // Defaulting to now makes the first run the point that checkRetention measures elapsed time
    // from.
    s.setFirstOpenTime(prefs.getLong("firstOpenTime", System.currentTimeMillis()))
    s.setRetention1(prefs.getBoolean("retention1", false))
    s.setRetention3(prefs.getBoolean("retention3", false))
    s.setRetention7(prefs.getBoolean("retention7", false))
    s.setRetention30(prefs.getBoolean("retention30", false))
    s.setRetention60(prefs.getBoolean("retention60", false))
    s.setRetention90(prefs.getBoolean("retention90", false))
    s.setRetention120(prefs.getBoolean("retention120", false))
    s.setRetention150(prefs.getBoolean("retention150", false))
    s.setRetention180(prefs.getBoolean("retention180", false))
    // Runs after every value is loaded, including the defaults chosen above.
    s.saveSettings(getContext()) }

  fun applyAlertStyles(event: Event): Boolean
  { val stage = Stage.instance
    if (::disableAdsAlert.isInitialized)
    { disableAdsAlert.setPackage(purchasePackage); disableAdsAlert.moveToFront()
      disableAdsAlert.setX(stage.getScene().centerX()); disableAdsAlert.setY(stage.getScene().centerY()) }
    if (::disableAdsPromoAlert.isInitialized)
    { disableAdsPromoAlert.setPackage(purchasePackage); disableAdsPromoAlert.moveToFront()
      disableAdsPromoAlert.setX(stage.getScene().centerX()); disableAdsPromoAlert.setY(stage.getScene().centerY()) }
    if (::loadingView.isInitialized)
    { loadingView.layoutChildren(); loadingView.moveToFront()
      loadingView.setX(stage.getScene().centerX()); loadingView.setY(stage.getScene().centerY()) }
    if (::okView.isInitialized)
    { okView.setTitle(""); okView.moveToFront()
      okView.setX(stage.getScene().centerX()); okView.setY(stage.getScene().centerY()) }
    return false }

  fun startRestorePurchases(event: Event): Boolean
  { dismissAlerts(); val stage = Stage.instance
    loadingView.moveToFront(); loadingView.setAlpha(0f)
    loadingView.setTouchable(true); loadingView.animateSelection()
    stage.getTransitions().addTransition(AnimationRequest(loadingView, 150L, 0L, null, null, null, null, null, null, null, null, null, 1.0f, null, { _: DisplayObject ->
      val ctx = getContext(); if (ctx is MainActivity)
        Purchases.sharedInstance.restorePurchasesWith(RestoreErrorHandler(this), RestoreSuccessHandler(this)) })); return true }

  fun showDisableAdsPromo(event: Event): Boolean
  { if (consentController != null)
    { disableAdsPromoAlert.moveToFront(); disableAdsPromoAlert.setAlpha(0f); disableAdsPromoAlert.setTouchable(true)
      Stage.instance.getTransitions().addTransition(AnimationRequest(disableAdsPromoAlert, 150L, 0L, null, null, null, null, null, null, null, null, null, 1.0f, null, null)) }
    return true }

  fun showStatisticsMenu(event: Event): Boolean
  { if (!isInputLocked())
    { inputLocked = true
      lastActionNanos = System.nanoTime()
      val stage = Stage.instance
      statisticsMenu.setX(stage.getScene().screenWidth())
      currentMenu.beginHide()
      statisticsMenu.beginShow()
      stage.getScene().root().addChild(statisticsMenu)
      stage.getTransitions().addTransition(AnimationRequest(currentMenu, 300L, 0L, (-stage.getScene().screenWidth()), null, null, null, null, null, null, null, null, null, Easing.IN_OUT_QUAD, ClearViewAction))
      stage.getTransitions().addTransition(AnimationRequest(statisticsMenu, 300L, 0L, 0.0f, null, null, null, null, null, null, null, null, null, Easing.IN_OUT_QUAD, { screen -> (screen as BaseScreen).endShow()
        inputLocked = false }))
      currentMenu = statisticsMenu }; return true }

  private fun showGameMenu(data: Map<String, Any?>)
  { gameMenu.setX(0f); gameMenu.setAlpha(0.0f)
    currentMenu.beginHide()
    gameMenu.loadState(data)
    // currentMenu is removed and re-added after gameMenu, so it stays above gameMenu while it
    // fades to alpha 0.
    currentMenu.removeFromParent()
    val stage = Stage.instance
    stage.getScene().root().addChild(gameMenu)
    stage.getScene().root().addChild(currentMenu)
    stage.getTransitions().addTransition(AnimationRequest(currentMenu, 150L, 0L, null, null, null, null, null, null, null, null, null, 0.0f, Easing.IN_OUT_QUAD, DismissViewAction))
    stage.getTransitions().addTransition(AnimationRequest(gameMenu, 150L, 0L, null, null, null, null, null, null, null, null, null, 1.0f, Easing.IN_OUT_QUAD, { screen -> (screen as BaseScreen).endShow()
      inputLocked = false}))
    currentMenu = gameMenu }

  private fun showMainMenu()
  { val stage = Stage.instance
    // This is the reverse of the forward slide: the main menu comes in from the left while the
    // current screen leaves to the right.
    mainMenu.setX((-stage.getScene().screenWidth()))
    currentMenu.beginHide()
    mainMenu.beginShow()
    stage.getScene().root().addChild(mainMenu)
    stage.getTransitions().addTransition(AnimationRequest(currentMenu, 300L, 0L, stage.getScene().screenWidth(), null, null, null, null, null, null, null, null, null, Easing.IN_OUT_QUAD, CloseViewAction))
    stage.getTransitions().addTransition(AnimationRequest(mainMenu, 300L, 0L, 0.0f, null, null, null, null, null, null, null, null, null, Easing.IN_OUT_QUAD, { screen -> (screen as BaseScreen).endShow()
      inputLocked = false }))
    currentMenu = mainMenu }

  fun showWinMenu(event: Event): Boolean
  { if (!isInputLocked())
    { inputLocked = true
      lastActionNanos = System.nanoTime()
      // Missing or wrongly typed event data falls back to difficulty "empty", 0 seconds and 0
      // hints.
      val rawDiff = event.data()["difficulty"]
      val difficulty = (if (rawDiff is String) rawDiff else null) ?: "empty"
      val rawTime = event.data()["time"]
      val seconds = (if (rawTime is Int) rawTime else null) ?: 0
      val rawHints = event.data()["hints"]
      val hints = (if (rawHints is Int) rawHints else null) ?: 0
      winMenu.setX(0f); winMenu.setAlpha(0.0f)
      currentMenu.beginHide()
      winMenu.showResult(difficulty, seconds, hints)
      val stage = Stage.instance
      stage.getScene().root().addChild(winMenu)
      stage.getTransitions().addTransition(AnimationRequest(currentMenu, 150L, 0L, null, null, null, null, null, null, null, null, null, 0.0f, Easing.IN_OUT_QUAD, ExitViewAction))
      stage.getTransitions().addTransition(AnimationRequest(winMenu, 150L, 0L, null, null, null, null, null, null, null, null, null, 1.0f, Easing.IN_OUT_QUAD, { screen -> (screen as BaseScreen).endShow()
        inputLocked = false}))
      currentMenu = winMenu
    } ; return true }

  fun handleBack(event: Event): Boolean
  { if (!isInputLocked())
    { inputLocked = true
      lastActionNanos = System.nanoTime()
      // Back closes the topmost fully shown dialog before acting on screens. Alpha exactly 1 with
      // touch enabled means the fade-in is done.
      if (disableAdsAlert.isTouchable() && disableAdsAlert.getAlpha() == 1.0f)
      { disableAdsAlert.onNo(Event(this, "click")); inputLocked = false; return true }
      if (disableAdsPromoAlert.isTouchable() && disableAdsPromoAlert.getAlpha() == 1.0f)
      { disableAdsPromoAlert.onNo(Event(this, "click")); inputLocked = false; return true }
      // Back is swallowed while loading, and inputLocked is not cleared; the 1 s expiry releases
      // it.
      if (loadingView.isTouchable() && loadingView.getAlpha() == 1.0f) return true
      if (okView.isTouchable() && okView.getAlpha() == 1.0f)
      { okView.onOkClick(Event(this, "click")); inputLocked = false; return true }
      val isSubMenu = (currentMenu == playMenu || currentMenu == optionsMenu || currentMenu == statisticsMenu || currentMenu == pauseMenu || currentMenu == winMenu)
      if (isSubMenu) { showMainMenu() }
      else if (currentMenu == gameMenu) { resumeGameOrPause() } else return false }
    return true }

  /**
   * The lock releases itself once more than 1 s (1,000,000,000 ns) has passed since the last
   * action. Input therefore recovers even if a transition's completion callback never runs to
   * clear it.
   */
  private fun isInputLocked(): Boolean
  { if (inputLocked && System.nanoTime() - lastActionNanos > 1_000_000_000L) inputLocked = false
    return inputLocked }

  fun dismissAlertsAction(event: Event): Boolean
  { dismissAlerts(); return true }

  private fun dismissAlerts()
  { val stage = Stage.instance
    // Only dialogs that are currently touchable are faded out. Alpha is forced to 1 first so the
    // fade always starts from fully visible.
    if (disableAdsAlert.isTouchable())
    { disableAdsAlert.moveToFront(); disableAdsAlert.setAlpha(1f)
      disableAdsAlert.setTouchable(true)
      stage.getTransitions().addTransition(AnimationRequest(disableAdsAlert, 150L, 0L, null, null, null, null, null, null, null, null, null, 0.0f, null, HideViewA)) }
    if (disableAdsPromoAlert.isTouchable())
    { disableAdsPromoAlert.moveToFront(); disableAdsPromoAlert.setAlpha(1f)
      disableAdsPromoAlert.setTouchable(true)
      stage.getTransitions().addTransition(AnimationRequest(disableAdsPromoAlert, 150L, 0L, null, null, null, null, null, null, null, null, null, 0.0f, null, HideViewB)) }
    }

  fun hideLoadingView()
  { loadingView.moveToFront(); loadingView.setAlpha(1f); loadingView.setTouchable(true)
    loadingView.cancelAnimations()
    Stage.instance.getTransitions().addTransition(AnimationRequest(loadingView, 150L, 0L, null, null, null, null, null, null, null, null, null, 0.0f, null, HideViewC)) }

  fun showDisableAdsAlert(event: Event): Boolean
  { disableAdsAlert.moveToFront(); disableAdsAlert.setAlpha(0f)
    disableAdsAlert.setTouchable(true)
    Stage.instance.getTransitions().addTransition(AnimationRequest(disableAdsAlert, 150L, 0L, null, null, null, null, null, null, null, null, null, 1.0f, null, null)); return true }

  private fun showPauseMenu()
  { val stage = Stage.instance
    pauseMenu.setX(0f); pauseMenu.setAlpha(0.0f)
    currentMenu.beginHide()
    val difficulty = gameMenu.getDifficulty()
    pauseMenu.setDifficulty(difficulty, gameMenu.getLevel())
    stage.getScene().root().addChild(pauseMenu)
    stage.getTransitions().addTransition(AnimationRequest(currentMenu, 150L, 0L, null, null, null, null, null, null, null, null, null, 0.0f, Easing.IN_OUT_QUAD, ResetViewD))
    stage.getTransitions().addTransition(AnimationRequest(pauseMenu, 150L, 0L, null, null, null, null, null, null, null, null, null, 1.0f, Easing.IN_OUT_QUAD, { screen -> (screen as BaseScreen).endShow()
      inputLocked = false }))
    currentMenu = pauseMenu }

  private fun startGame(data: Map<String, Any?>)
  { val stage = Stage.instance
    gameMenu.setX(stage.getScene().screenWidth()); gameMenu.setAlpha(1f)
    currentMenu.beginHide()
    gameMenu.loadState(data)
    stage.getScene().root().addChild(gameMenu)
    stage.getTransitions().addTransition(AnimationRequest(currentMenu, 300L, 0L, (-stage.getScene().screenWidth()), null, null, null, null, null, null, null, null, null, Easing.IN_OUT_QUAD, ResetViewF))
    stage.getTransitions().addTransition(AnimationRequest(gameMenu, 300L, 0L, 0.0f, null, null, null, null, null, null, null, null, null, Easing.IN_OUT_QUAD, { screen -> (screen as BaseScreen).endShow()
      inputLocked = false }))
    currentMenu = gameMenu }

  private fun resumeGameOrPause()
  { if (gameMenu.canExit()) showPauseMenu() else inputLocked = false }

  fun showInterstitialAd(event: Event): Boolean
  { if (!isInputLocked())
    { inputLocked = true
      lastActionNanos = System.nanoTime()
      consentController?.let { ctrl ->
        val now = System.currentTimeMillis()
        val s = SettingsStore.instance
        // Ads are shown at most once every 300000 ms (5 minutes). A clock set back before the last
        // ad time also allows one, so the gap can't stay negative forever.
        if (now - s.getLastAdsTime() >= 300000L || now < s.getLastAdsTime())
        { val ctx = getContext(); if (ctx is MainActivity)
          { ctx.runOnUiThread { tryShowAd(ctrl, event) }; return true } } }
      handleMenuEvent(event) } ; return true }

  /**
   * pendingEvent holds the navigation while the ad covers the screen; checkRetention replays it
   * afterwards. If no ad is ready, or showAd returns false, navigation happens right away and a
   * new ad load is requested.
   */
  private fun tryShowAd(ctrl: InterstitialAds, event: Event)
  { if (ctrl.isAdReady()) { pendingEvent = event; if (!ctrl.showAd()) pendingEvent = null }
    else pendingEvent = null
    // This runs on the UI thread through runOnUiThread, so it takes the stage lock, the same lock
    // the screens are built under, before changing the scene.
    if (pendingEvent == null) { ctrl.ensureAdLoaded(); synchronized(Stage.instance.getLock()) { handleMenuEvent(event) } } }

  private fun handleMenuEvent(event: Event)
  { if (currentMenu == playMenu) startGame(event.data())
    else showGameMenu(event.data()) }

  fun showConsentFormOnUiThread(event: Event): Boolean
  { val ctx = getContext() as MainActivity; ctx.runOnUiThread { showConsentForm() }; return true }

  private fun showConsentForm()
  { val ctrl = consentController ?: return
    val form = ctrl.getConsentForm() ?: return
    form.show(getContext() as MainActivity, ::onConsentFormDismissed) }

  private fun onConsentFormDismissed(e: FormError?)
  { AppLovinPrivacySettings.setHasUserConsent(consentController?.getConsentInfo()?.consentStatus == ConsentInformation.ConsentStatus.OBTAINED, getContext())
    // A consent form can be shown only once, so a new one is loaded for the next time.
    loadConsentForm() }

  fun openMainMenu(event: Event): Boolean
  { if (!isInputLocked()) { inputLocked = true; lastActionNanos = System.nanoTime(); showMainMenu() }; return true }

  fun showOkView(event: Event): Boolean
  { okView.moveToFront(); okView.setAlpha(1f); okView.setTouchable(true)
    Stage.instance.getTransitions().addTransition(AnimationRequest(okView, 150L, 0L, null, null, null, null, null, null, null, null, null, 0.0f, null, HideViewH)); return true }

  fun checkRetention(event: Event): Boolean
  { if (pendingEvent != null)
    { inputLocked = true; lastActionNanos = System.nanoTime()
      handleMenuEvent(pendingEvent ?: event); pendingEvent = null }
    else if (::currentMenu.isInitialized)
    { val now = System.currentTimeMillis()
      val s = SettingsStore.instance
      val elapsed = now - s.getFirstOpenTime()
      // Windows in ms: 86400001 is just over 1 day, 259200000 is 3 days, 604800000 is 7 days,
      // 1209600000 is 14 days, 2592000000 is 30 days. Each flag is reported once. A window the
      // user skips is never reported, except 30, which has no upper bound.
      if (!s.isRetention1() && elapsed >= 86400001L && elapsed < 259200000L) { s.setRetention1(true); YandexMetrica.reportEvent("retention1") }
      if (!s.isRetention3() && elapsed >= 259200000L && elapsed < 604800000L) { s.setRetention3(true); YandexMetrica.reportEvent("retention3") }
      if (!s.isRetention7() && elapsed >= 604800000L && elapsed < 1209600000L) { s.setRetention7(true); YandexMetrica.reportEvent("retention7") }
      if (!s.isRetention30() && elapsed >= 2592000000L) { s.setRetention30(true); YandexMetrica.reportEvent("retention30") }
      currentMenu.beginShow()
      currentMenu.endShow()
    } ; return false }

  fun closeCurrentMenu(event: Event): Boolean
  { if (pendingEvent == null && ::currentMenu.isInitialized)
    { currentMenu.beginHide(); currentMenu.endHide() }; return false }

  fun showOptionsMenu(event: Event): Boolean
  { if (!isInputLocked())
    { inputLocked = true; lastActionNanos = System.nanoTime()
      // The GDPR row accepts taps only after a consent form has loaded.
      val gdprRow = optionsMenu.getGdprRow(); gdprRow.setTouchable(consentController?.getConsentForm() != null)
      optionsMenu.refreshRows()
      val stage = Stage.instance
      optionsMenu.setX(stage.getScene().screenWidth())
      currentMenu.beginHide()
      optionsMenu.beginShow()
      stage.getScene().root().addChild(optionsMenu)
      stage.getTransitions().addTransition(AnimationRequest(currentMenu, 300L, 0L, (-stage.getScene().screenWidth()), null, null, null, null, null, null, null, null, null, Easing.IN_OUT_QUAD, ResetViewAction))
      stage.getTransitions().addTransition(AnimationRequest(optionsMenu, 300L, 0L, 0.0f, null, null, null, null, null, null, null, null, null, Easing.IN_OUT_QUAD, { screen -> (screen as BaseScreen).endShow()
        inputLocked = false}))
      currentMenu = optionsMenu }; return true }

  fun showPauseMenuAction(event: Event): Boolean
  { if (!isInputLocked()) { inputLocked = true; lastActionNanos = System.nanoTime(); showPauseMenu() }; return true }

  override fun markReady()
  { super.markReady()
    val stage = Stage.instance
    stage.register(ShaderHandles())
    stage.register(Geometry())
    stage.register(ProjectionMatrix())
    stage.register(ShaderLocations())
    stage.register(TextureCache())
    stage.register(Metrics())
    stage.register(ShaderHandles())
    loadSavedState()
    Palette.instance.applyTheme(Event(this, "setNeedRedraw"))
    stage.addListener("setNeedRedraw", RedrawEventRef(Palette.instance))
    stage.addListener("setNeedRedraw", RedrawEventAdapter(this))
    LayoutScale.updateLayout(Event(this, "setNeedResize"))
    stage.addListener("setNeedResize", ResizeEventRef(LayoutScale))
    stage.addListener("setNeedResize", ResizeEventAdapter(this))
    CardSheet.loadSprites(getContext())
    // Screens are built on a background thread under the stage lock. Every lateinit field except
    // currentMenu's earlier users is assigned only here, so handlers reaching a field before this
    // block finishes would throw; hideDialogs and applyAlertStyles check isInitialized for this
    // reason.
    Thread { val s = Stage.instance
      synchronized(s.getLock())
      {
        s.addListener("applicationSuspend", OnSuspendHandler(this))
        s.addListener("applicationResume", OnResumeHandler(this))
        mainMenu = MainMenu(getContext())
        // currentMenu is set to mainMenu first, and mainMenu must exist before the sub-menus,
        // which take its getMenuTop() for their layout.
        currentMenu = mainMenu
        currentMenu.beginShow()
        s.getScene().root().addChild(currentMenu)
        currentMenu.endShow()
        playMenu = DifficultyMenu(getContext(), mainMenu.getMenuTop())
        optionsMenu = OptionsMenu(getContext(), mainMenu.getMenuTop())
        statisticsMenu = WinScreen(getContext(), mainMenu.getMenuTop())
        gameMenu = GameScreen(getContext())
        pauseMenu = PauseMenu(getContext())
        winMenu = SolvedScreen(getContext())
        disableAdsAlert = PurchaseDialog(s.getScene().root(), getContext(), false)
        disableAdsAlert.setX(s.getScene().centerX()); disableAdsAlert.setY(s.getScene().centerY())
        disableAdsAlert.setTouchable(false)
        disableAdsPromoAlert = PurchaseDialog(s.getScene().root(), getContext(), true)
        disableAdsPromoAlert.setX(s.getScene().centerX()); disableAdsPromoAlert.setY(s.getScene().centerY())
        disableAdsPromoAlert.setTouchable(false)
        loadingView = BoardScene(s.getScene().root(), getContext())
        loadingView.setX(s.getScene().centerX()); loadingView.setY(s.getScene().centerY())
        loadingView.setTouchable(false)
        okView = MessageDialog(s.getScene().root(), getContext())
        okView.setX(s.getScene().centerX()); okView.setY(s.getScene().centerY())
        okView.setTouchable(false)
        mainMenu.addListener("PlayMenu", PlayMenuClickHandler(this))
        mainMenu.addListener("OptionsMenu", OptionsMenuClickHandler(this))
        mainMenu.addListener("StatisticsMenu", StatisticsMenuClickHandler(this))
        mainMenu.addListener("dadsClick", DadsClickHandler(this))
        playMenu.addListener("Game", GameClickAltHandler(this))
        gameMenu.addListener("PauseMenu", PauseClickHandler(this))
        gameMenu.addListener("WinMenu", WinClickHandler(this))
        optionsMenu.addListener("GDPR", GdprClickHandler(this))
        pauseMenu.addListener("MainMenu", MainMenuClickHandler(this))
        pauseMenu.addListener("Game", GameClickHandler(this))
        winMenu.addListener("MainMenu", MainMenuClickRetryHandler(this))
        winMenu.addListener("Game", GameClickRetryHandler(this))
        winMenu.addListener("ShowPromo", ShowPromoHandler(this))
        disableAdsAlert.addListener("yes", PurchaseHandler(this))
        disableAdsAlert.addListener("no", CloseAlertHandler(this))
        disableAdsAlert.addListener("restore", RestorePurchasesHandler(this))
        disableAdsPromoAlert.addListener("yes", PurchaseRetryHandler(this))
        disableAdsPromoAlert.addListener("no", CloseAlertRetryHandler(this))
        disableAdsPromoAlert.addListener("restore", RestorePurchasesRetryHandler(this))
        okView.addListener("ok", OkClickHandler(this))
        s.addListener("back", BackClickHandler(this))
      }
      // Called after the lock is released, so the purchase query doesn't hold up the scene.
      Purchases.sharedInstance.getCustomerInfoWith(OfferingsErrorHandler(this), CustomerInfoHandler(this))
      setLoading(true)
    }.start()
  }
}
