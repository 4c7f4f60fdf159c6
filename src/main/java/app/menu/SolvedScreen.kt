package app.menu

import android.content.Context
import app.render.Event
import app.render.Panel
import app.render.Stage
import app.render.TextSprite
import com.fendalor.sudoku.MainActivity
import com.fendalor.sudoku.R
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import kotlin.math.floor

class SolvedScreen(context: Context) : BaseScreen(context) {

    /**
     * The level difficulty.
     */
    private var difficulty = "empty"

    /**
     * The background board.
     */
    private val board = Panel(this, Stage.scene.halfWidth, Stage.scene.halfHeight, Stage.scene.baseWidth, Stage.scene.baseHeight, Palette.currentColor)

    /**
     * The level solved label text.
     */
    private val solvedLabel = TextSprite(this, Stage.scene.centerX, 0f, context.getString(R.string.Solved), Fonts.regular, LayoutScale.dialogCornerRadius.toInt(), Icons.dummy, Palette.title)

    /**
     * The stats panel.
     */
    private val statsPanel = StatsPanel(this, context)

    /**
     * The best time panel.
     */
    private val bestTimePanel = StatisticsPanel(this, context, context.getString(R.string.BestTime))

    /**
     * The new game button.
     */
    private val newGameButton = TitledButton(this, context.getString(R.string.NewGame), false)

    /**
     * The main menu button.
     */
    private val menuButton = TitledButton(this, context.getString(R.string.MainMenu), false)

    /**
     * Opens the main menu.
     */
    private fun menuClick(event: Event): Boolean {
        dispatchEvent(Event(this, "MainMenu"))
        return true
    }

    /**
     * Starts a new game.
     */
    private fun newGameClick(event: Event): Boolean {
        // Any difficulty other than the three named ones, including the initial "empty", loads an
        // easy level.
        val save: Map<String, Any?> = when (difficulty) {
            "normal" -> LevelLoader(context).loadNormal()
            "hard" -> LevelLoader(context).loadHard()
            "veryhard" -> LevelLoader(context).loadVeryHard()
            else -> LevelLoader(context).loadEasy()
        }
        dispatchEvent(Event(this, "Game", save))
        return true
    }

    /**
     * Called when the screen is shown.
     */
    override fun onShow() {
        super.onShow()
        // Once the counter reaches five a review is requested; a negative counter stops counting.
        if (SettingsStore.rateCount >= 5) {
            // The counter is reset and saved before the request, so an unsuccessful request leaves
            // it at zero and counting starts over.
            SettingsStore.rateCount = 0
            SettingsStore.saveSettings(context)
            val manager: ReviewManager = ReviewManagerFactory.create(
                context
            )
            val request = manager.requestReviewFlow()
            request.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val reviewInfo: ReviewInfo = task.result
                    // This cast requires the screen's context to be MainActivity; any other
                    // context throws here.
                    val flow = manager.launchReviewFlow(context as MainActivity, reviewInfo)
                    // Failures are ignored; a completed flow disables further requests.
                    flow.addOnFailureListener { }.addOnCompleteListener {
                        // -500 keeps the counter negative, so onShow no longer increments it or
                        // requests a review.
                        SettingsStore.rateCount = -500
                        SettingsStore.saveSettings(context)
                    }
                }
            }
        } else if (SettingsStore.rateCount >= 0) {
            SettingsStore.rateCount++
            SettingsStore.saveSettings(context)
        }
    }

    /**
     * Refreshes the screen.
     */
    override fun onRefresh() {
        super.onRefresh()
        clearResizeFlag()
    }

    /**
     * Applies the palette colors.
     */
    override fun clearRedrawFlag() {
        super.clearRedrawFlag()
        board.color = Palette.currentColor
        this.solvedLabel.color = Palette.title
        this.statsPanel.refreshColors()
        this.bestTimePanel.applyColors()
        this.newGameButton.updateVisuals()
        this.menuButton.updateVisuals()
    }

    /**
     * Shows the result.
     */
    fun showResult(difficulty: String, time: Int, bonus: Int) {
        // Stored for newGameClick, which starts the next game at this same difficulty.
        this.difficulty = difficulty
        this.statsPanel.setResultValues(difficulty, time, bonus)
        // Best times come from the list for this difficulty; unknown values use the easy list.
        val statistics: List<Map<String, Long>> = when (difficulty) {
            "normal" -> SettingsStore.statisticsNormal
            "hard" -> SettingsStore.statisticsHard
            "veryhard" -> SettingsStore.statisticsVeryHard
            else -> SettingsStore.statisticsEasy
        }
        this.bestTimePanel.bindStatistics(statistics)
        onRefresh()
    }

    init {
        val itemsHeight = this.solvedLabel.height + statsPanel.height + bestTimePanel.height + newGameButton.height + LayoutScale.buttonSpacing + menuButton.height
        // The height left over below the content is divided by five and floored; for example,
        // content height 1000 and itemsHeight 800 give gap = 40. gap is added above the label and
        // between the next four items, while the menu button sits buttonSpacing below the new
        // game button.
        val gap: Float = floor((Stage.scene.contentHeight - itemsHeight) / 5f)
        this.solvedLabel.top = Stage.scene.insetTop + gap
        this.statsPanel.x = Stage.scene.centerX
        this.statsPanel.top = solvedLabel.bottom + gap
        this.bestTimePanel.x = Stage.scene.centerX
        this.bestTimePanel.top = statsPanel.bottom + gap
        this.newGameButton.x = Stage.scene.centerX
        this.newGameButton.top = bestTimePanel.bottom + gap
        this.newGameButton.addListener("click", ::newGameClick)
        this.menuButton.x = Stage.scene.centerX
        this.menuButton.top = newGameButton.bottom + LayoutScale.buttonSpacing
        this.menuButton.addListener("click", ::menuClick)
        // Both buttons take the larger offset so their contents line up.
        val maxOffset = Math.max(newGameButton.offset, menuButton.offset)
        this.newGameButton.offset = maxOffset
        this.menuButton.offset = maxOffset
    }
}
