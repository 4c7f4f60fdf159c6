package app.menu

import com.fendalor.sudoku.R
import android.content.Context
import app.render.DisplayObject
import app.render.DisplayObjectContainer
import app.render.Event
import app.render.Panel
import app.render.PhaseEvent
import app.render.Stage
import app.render.TextSprite
import app.render.TouchPhase
import kotlin.math.floor

///
/// Options screen with a switch row for each setting
///
class OptionsMenu(context: Context, startY: Float): BaseScreen(context) {
  ///
  /// Member Fields
  ///
  val gdprRow: TitledButton        // Go To GDPR page Row
  private val content = DisplayObjectContainer()

  private var lastTouchY = 0f
  private val titleBar: TextSprite
  private val bottomSpacer: DisplayObject
  private val titleBackground: Panel

  private val foolRow: ScrollableTextPanel
  private val screenRow: ScrollableTextPanel
  private val timerRow: ScrollableTextPanel
  private val editNumbersRow: ScrollableTextPanel
  private val errorNumbersRow: ScrollableTextPanel
  private val equalNumbersRow: ScrollableTextPanel
  private val linesRow: ScrollableTextPanel
  private val darkThemeRow: ScrollableTextPanel


  /** Handle gdprRow being clicked.
   *
   * Dispatch a "GDPR" event from this screen.
   */
  private fun gdprClick(event: Event): Boolean {
    val gdprEvent = Event(this, "GDPR")
    dispatchEvent(gdprEvent)

    return true
  }

  /** Give touch focus to the content when a touch occurs on a row
   */
  private fun scrollTakeFocus(event: Event): Boolean {
    // Without a PhaseEvent under "touch", focus is not taken, yet the event still counts as
    // handled.
    val phaseEvent = event.data["touch"]

    if (phaseEvent is PhaseEvent) {
      // Later touches go to content, so a drag that starts on a row scrolls the list; the first
      // move is measured from this y.
      Stage.scene.currentNode = content
      lastTouchY = phaseEvent.y
    }

    return true
  }

  /** Scroll the content when the user drags on it.
   */
  private fun scroll(event: Event): Boolean {
    val touch: PhaseEvent
    val handled: Boolean

    // Catch only touch events
    if (event is PhaseEvent) {
      touch = event
      handled = true

      when (touch.phase) {
        TouchPhase.BEGUN -> lastTouchY = touch.y
        TouchPhase.MOVED -> {
          // Moves are floored, but lastTouchY takes the exact value, so the fraction is dropped
          // rather than carried: from 10 to 12.7 the content moves 2, not 2.7.
          content.y += floor(touch.y - lastTouchY)
          lastTouchY = touch.y
        }
        TouchPhase.ENDED -> {
          // End and cancel add the unfloored difference, so the resting position can be
          // fractional.
          content.y += touch.y - lastTouchY
          lastTouchY = touch.y
        }
        TouchPhase.CANCELED -> {
          content.y += touch.y - lastTouchY
          lastTouchY = touch.y
        }
        else -> {
          // Do nothing.
        }
      }

      // The bottom clamp runs first and the top clamp second, so if the two limits cross, the
      // content ends at the top limit.
      val bottomLimit = Stage.scene.baseHeight - Stage.scene.insetBottom - 0.5f * content.height
      if (content.y < bottomLimit) {
        content.y = bottomLimit
      }

      // Half the content height is added because the content is positioned by its centre, which
      // keeps its top edge from dropping below the title background.
      val topLimit = titleBackground.bottom + 0.5f * content.height
      if (content.y > topLimit) {
        content.y = topLimit
      }
    } else {
      // Nothing to do
      handled = false
    }

    return handled
  }

  private fun switch(event: Event): Boolean {
    val switch = event.target

    if (switch == foolRow) {
      // User has changed the Fool switch
      SettingsStore.fool = foolRow.isSwitchOn
      if (foolRow.isSwitchOn && !SettingsStore.errorNumbers) {
        // Fool mode turns error numbers on
        errorNumbersRow.isSwitchOn = true
      }
    } else if (switch == screenRow) {
      // User has changed the Screen switch
      SettingsStore.screen = screenRow.isSwitchOn
    } else if (switch == timerRow) {
      // User has changed the Time Keeper switch
      SettingsStore.timer = timerRow.isSwitchOn
    } else if (switch == editNumbersRow) {
      // User has changed the Edit Fill-in Numbers switch
      SettingsStore.editNumbers = editNumbersRow.isSwitchOn
    } else if (switch == errorNumbersRow) {
      // User has changed the Error Numbers switch
      SettingsStore.errorNumbers = errorNumbersRow.isSwitchOn
      // This is the other half of the pairing with Fool mode.
      if (SettingsStore.fool && !errorNumbersRow.isSwitchOn) {
        // Turning error numbers off also turns Fool mode off
        foolRow.isSwitchOn = false
      }
    } else if (switch == equalNumbersRow) {
      // User has changed the Equal Number Highlight switch
      SettingsStore.equalNumbers = equalNumbersRow.isSwitchOn
    } else if (switch == linesRow) {
      // User has changed the Number Line Highlight switch
      SettingsStore.lines = linesRow.isSwitchOn
    } else if (switch == darkThemeRow) {
      // User has changed the Dark Theme Setting
      SettingsStore.darkTheme = darkThemeRow.isSwitchOn

      // The event is sent on Stage, not this screen; clearRedrawFlag then reads the new Palette
      // colors.
      val redrawEvent = Event(this, "setNeedRedraw")
      Stage.dispatchEvent(redrawEvent)
    }

    // Settings are saved after every switch event, even one from a row not matched above.
    SettingsStore.saveSettings(context)
    return true
  }

  /** Refresh the state of each of the rows */
  override fun clearRedrawFlag() {
    super.clearRedrawFlag()

    // Fetch the latest colors from Palette
    titleBar.color = Palette.title
    titleBackground.color = Palette.currentColor

    // Refresh each of the rows
    foolRow.refresh()
    screenRow.refresh()
    timerRow.refresh()
    editNumbersRow.refresh()
    errorNumbersRow.refresh()
    equalNumbersRow.refresh()
    linesRow.refresh()
    darkThemeRow.refresh()
    // gdprRow is a button with no switch state, so it is reset rather than refreshed.
    gdprRow.updateVisuals()
  }

  init {

    // Add each user configurable option
    foolRow = ScrollableTextPanel(content, context.getString(R.string.OptionsFool), SettingsStore.fool)
    screenRow = ScrollableTextPanel(content, context.getString(R.string.OptionsScreen), SettingsStore.screen)
    timerRow = ScrollableTextPanel(content, context.getString(R.string.OptionsTimer), SettingsStore.timer)
    editNumbersRow = ScrollableTextPanel(content, context.getString(R.string.OptionsEditNumbers), SettingsStore.editNumbers)
    errorNumbersRow = ScrollableTextPanel(content, context.getString(R.string.OptionsErrorNumbers), SettingsStore.errorNumbers)
    equalNumbersRow = ScrollableTextPanel(content, context.getString(R.string.OptionsEqualNumbers), SettingsStore.equalNumbers)
    linesRow = ScrollableTextPanel(content, context.getString(R.string.OptionsLines), SettingsStore.lines)
    darkThemeRow = ScrollableTextPanel(content, context.getString(R.string.OptionsDarkTheme), SettingsStore.darkTheme)
    gdprRow  = TitledButton(content, context.getString(R.string.OptionsGDPR), false);


    bottomSpacer = DisplayObject()

    titleBar = TextSprite(
        null,
        Stage.scene.centerX,
        startY,
        context.getString(R.string.Options),
        Fonts.regular,
        LayoutScale.rowHeight,
        Icons.dummy,
        Palette.title
    )

    content.x = Stage.scene.centerX
    addChild(content)

    // Position each row
    val rows = if (gdprRow.touchable) 9 else 8
    // This centres the rows and the blank page on content's origin: with pageHeight 800, maxHeight
    // 100 and 9 rows, the top is -850.
    foolRow.top = -0.5f * ( LayoutScale.pageHeight + LayoutScale.maxHeight * rows)
    foolRow.addListener("scrollTakeFocus", {event -> scrollTakeFocus(event)})
    foolRow.addListener("switch", {event -> switch(event)})

    screenRow.y = foolRow.y + LayoutScale.maxHeight
    screenRow.addListener("scrollTakeFocus", {event -> scrollTakeFocus(event)})
    screenRow.addListener("switch", {event -> switch(event)})

    timerRow.y = screenRow.y + LayoutScale.maxHeight
    timerRow.addListener("scrollTakeFocus", {event -> scrollTakeFocus(event)})
    timerRow.addListener("switch", {event -> switch(event)})

    editNumbersRow.y = timerRow.y + LayoutScale.maxHeight
    editNumbersRow.addListener("scrollTakeFocus", {event -> scrollTakeFocus(event)})
    editNumbersRow.addListener("switch", {event -> switch(event)})

    errorNumbersRow.y = editNumbersRow.y + LayoutScale.maxHeight
    errorNumbersRow.addListener("scrollTakeFocus", {event -> scrollTakeFocus(event)})
    errorNumbersRow.addListener("switch", {event -> switch(event)})

    equalNumbersRow.y = errorNumbersRow.y + LayoutScale.maxHeight
    equalNumbersRow.addListener("scrollTakeFocus", {event -> scrollTakeFocus(event)})
    equalNumbersRow.addListener("switch", {event -> switch(event)})

    linesRow.y = equalNumbersRow.y + LayoutScale.maxHeight
    linesRow.addListener("scrollTakeFocus", {event -> scrollTakeFocus(event)})
    linesRow.addListener("switch", {event -> switch(event)})

    darkThemeRow.y = linesRow.y + LayoutScale.maxHeight
    darkThemeRow.addListener("scrollTakeFocus", {event -> scrollTakeFocus(event)})
    darkThemeRow.addListener("switch", {event -> switch(event)})

    // A hidden GDPR row takes no slot in the stack.
    gdprRow.y = if (gdprRow.touchable) darkThemeRow.y + LayoutScale.maxHeight else 0f
    gdprRow.addListener("scrollTakeFocus", {event -> scrollTakeFocus(event)})
    gdprRow.addListener("click", {event -> gdprClick(event)});

    // Add a blank row filling the rest of the page
    bottomSpacer.width = darkThemeRow.width
    bottomSpacer.height = LayoutScale.pageHeight;
    // The blank row starts right after the last visible row, leaving a gap only for the GDPR row.
    bottomSpacer.top = darkThemeRow.bottom + if (gdprRow.touchable) LayoutScale.maxHeight else 0f

    content.addChild(bottomSpacer)

    titleBackground = Panel(
        this,
        Stage.scene.halfWidth,
        0f,
        Stage.scene.baseWidth,
        titleBar.y + titleBar.height,
        Palette.currentColor
    )
    titleBackground.top = 0f

    addChild(titleBar)
    // Touches redirected by scrollTakeFocus arrive here.
    content.addListener("touch", {event -> scroll(event)})
  }

  override fun loadOptionStates() {
    super.loadOptionStates()

    foolRow.isSwitchOn = SettingsStore.fool
    screenRow.isSwitchOn = SettingsStore.screen
    timerRow.isSwitchOn = SettingsStore.timer
    editNumbersRow.isSwitchOn = SettingsStore.editNumbers
    errorNumbersRow.isSwitchOn = SettingsStore.errorNumbers
    equalNumbersRow.isSwitchOn = SettingsStore.equalNumbers
    linesRow.isSwitchOn = SettingsStore.lines
    darkThemeRow.isSwitchOn = SettingsStore.darkTheme

    // Each load scrolls the list back so its top sits at the title background's bottom.
    content.top = titleBackground.bottom
  }
}
