package app.menu

import com.fendalor.sudoku.R
import android.content.Context
import app.render.Event
import app.render.Stage
import app.render.TextSprite
import kotlin.math.floor
import kotlin.math.max

/**
 * Offers Continue for the saved game or a fresh game at one of four difficulties. Every choice
 * fires a "Game" event with the save to play.
 */
class DifficultyMenu(context: Context, startY: Float) : BaseScreen(context) {

    private val playLabel = TextSprite(this, Stage.scene.centerX, startY,
            context.getString(R.string.Play), Fonts.regular, LayoutScale.rowHeight,
            Icons.dummy, Palette.title)
    private val continueButton = TitledButton(this,
            context.getString(R.string.Continue), true)
    private val easyButton = TitledButton(this,
            context.getString(R.string.Easy), false)
    private val normalButton = TitledButton(this,
            context.getString(R.string.Normal), false)
    private val hardButton = TitledButton(this,
            context.getString(R.string.Hard), false)
    private val veryHardButton = TitledButton(this,
            context.getString(R.string.VeryHard), false)

    init {
        // adjust vertical offsets to center labels and buttons
        val gap = floor((Stage.scene.contentHeight -
                LayoutScale.menuButtonsHeight - playLabel.height) / 3F)
        // The free space is split into three whole-pixel gaps. Example: content height 900,
        // menuButtonsHeight 60, label height 90 gives gap 250, label top insetTop+250, first
        // button top insetTop+590.
        playLabel.top = Stage.scene.insetTop + gap
        val top = Stage.scene.insetTop + gap * 2F + playLabel.height
        continueButton.x = Stage.scene.centerX
        continueButton.top = top
        continueButton.isEnabled = false // enabled in refresh() when a saved game exists
        continueButton.addListener("click", this::continueClick)
        // Each later button's top is the previous button's bottom plus buttonSpacing, so the
        // buttons must be placed in this order.
        var maxOffset = continueButton.offset
        easyButton.x = Stage.scene.centerX
        easyButton.top = continueButton.bottom + LayoutScale.buttonSpacing
        easyButton.addListener("click", this::easyClick)
        maxOffset = max(maxOffset, easyButton.offset)
        normalButton.x = Stage.scene.centerX
        normalButton.top = easyButton.bottom + LayoutScale.buttonSpacing
        normalButton.addListener("click", this::normalClick)
        maxOffset = max(maxOffset, normalButton.offset)
        hardButton.x = Stage.scene.centerX
        hardButton.top = normalButton.bottom + LayoutScale.buttonSpacing
        hardButton.addListener("click", this::hardClick)
        maxOffset = max(maxOffset, hardButton.offset)
        veryHardButton.x = Stage.scene.centerX
        veryHardButton.top = hardButton.bottom + LayoutScale.buttonSpacing
        veryHardButton.addListener("click", this::veryHardClick)
        maxOffset = max(maxOffset, veryHardButton.offset)
        // All buttons take the largest offset so their contents line up.
        continueButton.offset = maxOffset
        easyButton.offset = maxOffset
        normalButton.offset = maxOffset
        hardButton.offset = maxOffset
        veryHardButton.offset = maxOffset
    }

    // button click event handlers

    private fun continueClick(e: Event): Boolean {
        // handled: resume the saved game
        dispatchEvent(Event(this, "Game", SettingsStore.save))
        return true
    }

    /**
     * The loaders get no level argument here, so each starts at its default level.
     */
    private fun easyClick(e: Event): Boolean {
        // handled: start an easy game
        val save = LevelLoader(context).loadEasy()
        dispatchEvent(Event(this, "Game", save))
        return true
    }

    private fun hardClick(e: Event): Boolean {
        // handled: start a hard game
        val save = LevelLoader(context).loadHard()
        dispatchEvent(Event(this, "Game", save))
        return true
    }

    private fun normalClick(e: Event): Boolean {
        // handled: start a normal game
        val save = LevelLoader(context).loadNormal()
        dispatchEvent(Event(this, "Game", save))
        return true
    }

    private fun veryHardClick(e: Event): Boolean {
        // handled: start a very hard game
        val save = LevelLoader(context).loadVeryHard()
        dispatchEvent(Event(this, "Game", save))
        return true
    }

    // inherited members

    override fun clearRedrawFlag() {
        super.clearRedrawFlag()
        // The title color is read from Palette again on each redraw, so palette changes show.
        playLabel.color = Palette.title
        continueButton.updateVisuals()
        easyButton.updateVisuals()
        normalButton.updateVisuals()
        hardButton.updateVisuals()
        veryHardButton.updateVisuals()
    }

    override fun refresh() {
        super.refresh()
        // A missing or non-String difficulty counts as "empty", which keeps Continue disabled.
        val d = SettingsStore.save["difficulty"] as? String
        continueButton.isEnabled = (d?:"empty") != "empty"
    }

}
