package app.menu

import com.fendalor.sudoku.R
import android.content.Context
import app.render.Event
import app.render.Panel
import app.render.Stage
import app.render.TextSprite
import kotlin.math.floor
import kotlin.math.max

class PauseMenu(context: Context): BaseScreen(context) {
    private val panel = Panel(this, Stage.scene.insetLeft, Stage.scene.insetTop,
            Stage.scene.insetRight, Stage.scene.insetBottom , Palette.currentColor)
    private val pauseLabel = TextSprite(this, Stage.scene.centerX, 0F,
            context.getString(R.string.Pause), Fonts.regular, LayoutScale.rowHeight,
            Icons.dummy, Palette.title)
    private val continueButton = TitledButton(this,
            context.getString(R.string.Continue), true)
    private val reloadButton = TitledButton(this, context.getString(R.string.ReloadGame), false)
    private val newGameButton = TitledButton(this,
            context.getString(R.string.NewGame), false)
    private val menuButton = TitledButton(this, context.getString(R.string.MainMenu), false)

    /**
     * Any value other than "normal", "hard" or "veryhard" falls back to the easy loaders in both
     * handlers.
     */
    private var difficulty = "easy"
    /**
     * Only reloadClick passes this level. newGameClick uses each loader's default.
     */
    private var level = 0

    init {
        // adjust vertical offsets to center the label and buttons
        val gap = floor((Stage.scene.contentHeight -
                LayoutScale.menuButtonsHeight - pauseLabel.height) / 3F)
        // The free space is split into three whole-pixel gaps: the label sits one gap down, the
        // buttons two gaps plus the label height. Example: content height 900, menuButtonsHeight
        // 60, label height 90 gives gap 250, label top insetTop+250, first button top insetTop+590.
        pauseLabel.top = Stage.scene.insetTop + gap
        val top = Stage.scene.insetTop + gap * 2F + pauseLabel.height
        continueButton.x = Stage.scene.centerX
        continueButton.top = top
        continueButton.isEnabled = false
        continueButton.addListener("click", this::continueClick)
        // Each later button's top is the previous button's bottom plus buttonSpacing, so the
        // buttons must be placed in this order.
        var maxOffset = continueButton.offset
        reloadButton.x = Stage.scene.centerX
        reloadButton.top = continueButton.bottom + LayoutScale.buttonSpacing
        reloadButton.addListener("click", this::reloadClick)
        maxOffset = max(maxOffset, reloadButton.offset)
        newGameButton.x = Stage.scene.centerX
        newGameButton.top = reloadButton.bottom + LayoutScale.buttonSpacing
        newGameButton.addListener("click", this::newGameClick)
        maxOffset = max(maxOffset, newGameButton.offset)
        menuButton.x = Stage.scene.centerX
        menuButton.top = newGameButton.bottom + LayoutScale.buttonSpacing
        menuButton.addListener("click", this::menuClick)
        maxOffset = max(maxOffset, menuButton.offset)
        // All buttons take the largest offset so their contents line up.
        continueButton.offset = maxOffset
        reloadButton.offset = maxOffset
        newGameButton.offset = maxOffset
        menuButton.offset = maxOffset
    }

    // button click event handlers

    private fun continueClick(e: Event): Boolean {
        // handled: resume the saved game
        dispatchEvent(Event(this, "Game", SettingsStore.save))
        return true
    }

    private fun menuClick(e: Event): Boolean {
        // handled: show main menu
        dispatchEvent(Event(this, "MainMenu"))
        return true
    }

    private fun newGameClick(e: Event): Boolean {
        // handled: start a new game
        val save = when (difficulty) {
            "normal" -> LevelLoader(context).loadNormal()
            "hard" -> LevelLoader(context).loadHard()
            "veryhard" -> LevelLoader(context).loadVeryHard()
            else -> LevelLoader(context).loadEasy()
        }
        dispatchEvent(Event(this, "Game", save))
        return true
    }

    private fun reloadClick(e: Event): Boolean {
        // handled: restart the current level on the same difficulty
        val save = when (difficulty) {
            "normal" -> LevelLoader(context).loadNormal(level)
            "hard" -> LevelLoader(context).loadHard(level)
            "veryhard" -> LevelLoader(context).loadVeryHard(level)
            else -> LevelLoader(context).loadEasy(level)
        }
        dispatchEvent(Event(this, "Game", save))
        return true
    }

    // inherited members

    override fun clearRedrawFlag() {
        super.clearRedrawFlag()
        // Colors are read from Palette again on each redraw, so a palette change shows without
        // rebuilding the menu.
        panel.color = Palette.currentColor
        pauseLabel.color = Palette.title
        continueButton.updateVisuals()
        reloadButton.updateVisuals()
        newGameButton.updateVisuals()
        menuButton.updateVisuals()
    }

    override fun refresh() {
        super.refresh()
        // A missing or non-String difficulty counts as "empty", which keeps Continue disabled.
        val d = SettingsStore.save["difficulty"] as? String
        continueButton.isEnabled = (d?:"empty") != "empty"
    }

    fun setDifficulty(difficulty: String, level: Int) {
        this.difficulty = difficulty
        this.level = level
        // Recomputes whether Continue is enabled against the current save.
        refresh()
    }

}
