package app.menu

import android.content.Context
import app.render.Card
import app.render.DisplayObjectContainer
import app.render.Stage
import app.render.TextSprite
import com.fendalor.sudoku.R
import java.util.Locale
import kotlin.math.floor

/**
 * Three caption and value rows: the difficulty, the formatted time and the bonus.
 */
class StatsPanel(parent: DisplayObjectContainer?, private val context: Context) : DisplayObjectContainer() {

    /**
     * The background card.
     */
    private val background: Card

    /**
     * The difficulty caption.
     */
    private val difficultyCaption: TextSprite

    /**
     * The time caption.
     */
    private val timeCaption: TextSprite

    /**
     * The bonus caption.
     */
    private val bonusCaption: TextSprite

    /**
     * The level difficulty.
     */
    private val difficultyValue: TextSprite

    /**
     * The time text value.
     */
    private val timeValue: TextSprite

    /**
     * The bonus text value.
     */
    private val bonusValue: TextSprite

    /**
     * Refreshes the colors.
     */
    fun refreshColors() {
        background.color = Palette.winPanelBackground
        difficultyCaption.color = Palette.winPanelTitle
        timeCaption.color = Palette.winPanelTitle
        bonusCaption.color = Palette.winPanelTitle
        difficultyValue.color = Palette.winPanelValue
        timeValue.color = Palette.winPanelValue
        bonusValue.color = Palette.winPanelValue
    }

    /**
     * Sets the difficulty, the time and the bonus.
     */
    fun setResultValues(difficulty: String, time: Int, bonus: Int) {
        val text = when (difficulty) {
            "normal" -> context.getString(R.string.label_difficuty_normal)
            "hard" -> context.getString(R.string.label_difficuty_hard)
            "veryhard" -> context.getString(R.string.label_difficuty_very_hard)
            else -> context.getString(R.string.WinEasy)
        }
        difficultyValue.text = text
        timeValue.text = formatTime(time)
        bonusValue.text = "+$bonus"
        // Left edges are set again after the texts change so each value stays tinySpacing to the
        // right of its caption.
        difficultyValue.left = this.difficultyCaption.right + LayoutScale.tinySpacing
        timeValue.left = this.timeCaption.right + LayoutScale.tinySpacing
        bonusValue.left = this.bonusCaption.right + LayoutScale.tinySpacing
    }

    /**
     * Formats the time.
     */
    private fun formatTime(time: Int): String {
        // For example, 125 seconds gives "02:05"; minutes are not capped, so 6000 seconds gives
        // "100:00".
        val minutes = floor(time / 60f)
        val seconds = time % 60
        // Digits are formatted in the locale named by the locale string resource.
        val locale = Locale(context.getString(R.string.locale))
        val minutesStr = String.format(locale, "%02d", minutes.toInt())
        val secondsStr = String.format(locale, "%02d", seconds)
        return "$minutesStr:$secondsStr"
    }

    init {
        this.difficultyCaption = TextSprite(0f, 0f, context.getString(R.string.label_time) + ":", Fonts.regular, LayoutScale.largeFontSize, Icons.dummy, Palette.winPanelTitle)
        this.timeCaption = TextSprite(0f, 0f, context.getString(R.string.label_level) + ":", Fonts.regular, LayoutScale.largeFontSize, Icons.dummy, Palette.winPanelTitle)
        this.bonusCaption = TextSprite(0f, 0f, context.getString(R.string.label_best) + ":", Fonts.regular, LayoutScale.largeFontSize, Icons.dummy, Palette.winPanelTitle)
        this.difficultyValue = TextSprite(0f, 0f, "", Fonts.regular, LayoutScale.largeFontSize, Icons.dummy, Palette.winPanelValue)
        this.timeValue = TextSprite(0f, 0f, "", Fonts.regular, LayoutScale.largeFontSize, Icons.dummy, Palette.winPanelValue)
        this.bonusValue = TextSprite(0f, 0f, "", Fonts.regular, LayoutScale.largeFontSize, Icons.dummy, Palette.winPanelValue)
        // The panel attaches itself only when a parent is given; with a null parent it stays
        // detached.
        this.parent = parent
        if (parent != null) {
            parent.addChild(this)
        }
        // The card is the content width less a small margin on each side, and tall enough for three
        // caption rows plus padding above and below.
        val w: Float = Stage.scene.contentWidth - 2f * LayoutScale.marginSmall
        val h: Float = this.difficultyCaption.height + timeCaption.height + bonusCaption.height + 2f * LayoutScale.paddingTop
        val r: Float = LayoutScale.statsPanelCornerRadius
        background = Card(this, 0f, 0f, w, h, r, Palette.winPanelBackground)
        addChild(this.difficultyCaption)
        addChild(difficultyValue)
        addChild(timeCaption)
        addChild(timeValue)
        addChild(bonusCaption)
        addChild(bonusValue)
        // Captions are right-aligned on x, so they extend left of the panel origin and values
        // extend right; the "de" locale moves that line right by itemSpacing.
        val x = if (context.getString(R.string.locale) == "de") LayoutScale.itemSpacing else 0f
        this.difficultyCaption.right = x
        // The card is centred on the origin, so the first row starts paddingTop below its top
        // edge and the other rows stack directly beneath.
        this.difficultyCaption.top = -h * 0.5f + LayoutScale.paddingTop
        difficultyValue.left = this.difficultyCaption.right + LayoutScale.tinySpacing
        // Each value shares its caption's y so the pair sits on one line.
        difficultyValue.y = difficultyCaption.y
        this.timeCaption.right = x
        this.timeCaption.top = difficultyCaption.bottom
        timeValue.left = timeCaption.right + LayoutScale.tinySpacing
        timeValue.y = timeCaption.y
        this.bonusCaption.right = x
        this.bonusCaption.top = timeCaption.bottom
        bonusValue.left = bonusCaption.right + LayoutScale.tinySpacing
        bonusValue.y = bonusCaption.y
    }
}
