package app.menu

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.render.Event
import app.render.Stage
import app.render.TextSprite
import com.safedk.android.utils.Logger
import java.util.Random
import kotlin.math.floor

/**
 * Main screen: a title, four stacked buttons, and a row of game icons under an "other apps" label.
 * Taps on the buttons become named events on this screen, and taps on the icons open a store page.
 */
public class MainMenu(context: Context) : BaseScreen(context) {
    private val title: TextSprite
    private val playButton: TitledButton
    private val optionsButton: TitledButton
    private val statisticsButton: TitledButton
    private val disableAdsButton: TitledButton
    private val otherAppsText: TextSprite
    private val fifteenButton: IconButton
    private val klondikeButton: IconButton
    private val spiderButton: IconButton
    private val freecellButton: IconButton
    private val menuTop: Float

    public companion object {
        // Logs the call for SafeDK, then starts the activity unless the intent is null.
        @JvmStatic
        public fun safedkStartActivity(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }

    public fun getFreecellButton(): IconButton {
        return freecellButton
    }

    public fun getMenuTop(): Float {
        return menuTop
    }

    public fun getOtherAppsText(): TextSprite {
        return otherAppsText
    }

    public fun getKlondikeButton(): IconButton {
        return klondikeButton
    }

    public fun getSpiderButton(): IconButton {
        return spiderButton
    }

    public fun getDisableAdsButton(): TitledButton {
        return disableAdsButton
    }

    // Picks all but one of the game icons at random and lays them out centered in a row.
    public override fun arrangeGameButtons() {
        super.arrangeGameButtons()
        // All four icons start untouchable. Only those picked in the loop below become touchable
        // again, so the one left over cannot be tapped.
        val buttons = mutableListOf(fifteenButton, klondikeButton, spiderButton, freecellButton)
        buttons.forEach {
            it.setTouchable(false)
        }
        // Seeded from the clock, so each call can pick and order a different set.
        val random = Random(System.currentTimeMillis())
        val array = ArrayList<IconButton>()
        // Starts with the two gaps between three icons, and the loop adds each picked icon's
        // width. With icons 100 wide and a title height of 20, width is 340 and the first icon's
        // left edge is centerX - 170.
        var width = 2.0f * LayoutScale.getTitleHeight()
        while (buttons.size > 1) {
            val button = buttons[random.nextInt(buttons.size)]
            button.setTouchable(true)
            array.add(button)
            buttons.remove(button)
            width += button.getWidth()
        }
        var lastButton: IconButton? = null
        // Each icon after the first sits one title height to the right of the one before it.
        array.forEach {
            if (lastButton == null) {
                it.setLeft(Stage.getInstance().getScene().getCenterX() - 0.5f * width)
            } else {
                it.setLeft(lastButton!!.getRight() + LayoutScale.getTitleHeight())
            }
            lastButton = it
        }
    }

    /**
     * Re-reads colors from Palette so that a palette change shows on the next draw.
     */
    public override fun clearRedrawFlag() {
        super.clearRedrawFlag()
        title.setColor(Palette.getTitle())
        playButton.refresh()
        optionsButton.refresh()
        statisticsButton.refresh()
        otherAppsText.setColor(Palette.getText())
        klondikeButton.clearRedrawFlag()
        spiderButton.clearRedrawFlag()
        freecellButton.clearRedrawFlag()
        fifteenButton.clearRedrawFlag()
    }

    /**
     * Each handler returns true to mark the event as handled. The event name tells listeners which
     * screen or action to open.
     */
    private fun dadsClick(event: Event): Boolean {
        dispatchEvent(Event(this, "dadsClick"))
        return true
    }

    private fun playClick(event: Event): Boolean {
        dispatchEvent(Event(this, "PlayMenu"))
        return true
    }

    private fun optionsClick(event: Event): Boolean {
        dispatchEvent(Event(this, "OptionsMenu"))
        return true
    }

    private fun statisticsClick(event: Event): Boolean {
        dispatchEvent(Event(this, "StatisticsMenu"))
        return true
    }

    /**
     * Opens the store page through the market scheme, and retries with the web URL if starting
     * that throws. An exception from the retry is not caught. The other three game handlers follow
     * the same pattern.
     */
    private fun fifteenClick(event: Event): Boolean {
        var intent: Intent
        try {
            intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.examplegames.fifteen"))
            safedkStartActivity(getContext(), intent)
        } catch (e: Exception) {
            intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=com.examplegames.fifteen"))
            safedkStartActivity(getContext(), intent)
        }
        return true
    }

    private fun klondikeClick(event: Event): Boolean {
        var intent: Intent
        try {
            intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.examplegames.klondike"))
            safedkStartActivity(getContext(), intent)
        } catch (e: Exception) {
            intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=com.examplegames.klondike"))
            safedkStartActivity(getContext(), intent)
        }
        return true
    }

    private fun spiderClick(event: Event): Boolean {
        var intent: Intent
        try {
            intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.examplegames.spider"))
            safedkStartActivity(getContext(), intent)
        } catch (e: Exception) {
            intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=com.examplegames.spider"))
            safedkStartActivity(getContext(), intent)
        }
        return true
    }

    private fun freecellClick(event: Event): Boolean {
        var intent: Intent
        try {
            intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.examplegames.freecell"))
            safedkStartActivity(getContext(), intent)
        } catch (e: Exception) {
            intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=com.examplegames.freecell"))
            safedkStartActivity(getContext(), intent)
        }
        return true
    }

    init {
        val stage = Stage.getInstance()
        title = TextSprite(this,
                stage.getScene().getCenterX(),
                0.0f, context.getString(R.string.Sudoku),
                Typefaces.getRegular(), LayoutScale.getRowHeight(),
                CardSheet.getDummyIcon(), Palette.getTitle())
        playButton = TitledButton(this, context.getString(R.string.Play), true)
        optionsButton = TitledButton(this, context.getString(R.string.Options), false)
        statisticsButton = TitledButton(this, context.getString(R.string.Statistics), false)
        disableAdsButton = TitledButton(this, context.getString(R.string.DisableAds), false)
        otherAppsText = TextSprite(this,
                stage.getScene().getCenterX(),
                0.0f, context.getString(R.string.OtherApps),
                Typefaces.getRegular(), LayoutScale.getScreenGap(),
                CardSheet.getDummyIcon(), Palette.getText())
        fifteenButton = IconButton(this,
                CardSheet.getFifteenIcon(),
                context.getString(R.string.Fifteen))
        klondikeButton = IconButton(this,
                CardSheet.getSolitaireIcon(),
                context.getString(R.string.Klondike))
        spiderButton = IconButton(this,
                CardSheet.getSpiderIcon(),
                context.getString(R.string.Spider))
        freecellButton = IconButton(this,
                CardSheet.getFreecellIcon(),
                context.getString(R.string.Freecell))
        // h1 is a third of the height left after the side margin and the title. With safeHeight
        // 900, side margin 30 and title 60: h1 = floor(810 / 3) = 270, menuTop = topInset + 300,
        // and the Play button's top l2 = topInset + 600.
        val h1 = floor((stage.getScene().getSafeHeight() -
                LayoutScale.getSideMargin() -
                title.getHeight()) / 3.0f)
        menuTop = stage.getScene().getTopInset() + h1 + 0.5f * title.getHeight()
        title.setY(menuTop)
        val l2 = stage.getScene().getTopInset() + 2.0f * h1 + title.getHeight()
        playButton.setX(stage.getScene().getCenterX())
        playButton.setTop(l2)
        playButton.addListener("click") { event -> playClick(event) }
        // The largest offset of the three main buttons is applied to all of them so their contents
        // line up. Disable-ads is left out of this and starts untouchable.
        var maxOffset = playButton.getOffset()
        optionsButton.setX(stage.getScene().getCenterX())
        optionsButton.setTop(playButton.getBottom() + LayoutScale.getLineHeight())
        optionsButton.addListener("click") { event -> optionsClick(event) }
        var newOffset = optionsButton.getOffset()
        maxOffset = Math.max(maxOffset, newOffset)
        statisticsButton.setX(stage.getScene().getCenterX())
        statisticsButton.setTop(optionsButton.getBottom() + LayoutScale.getLineHeight())
        statisticsButton.addListener("click") { event ->
            statisticsClick(event)
        }
        newOffset = statisticsButton.getOffset()
        maxOffset = Math.max(maxOffset, newOffset)
        disableAdsButton.setX(stage.getScene().getCenterX())
        disableAdsButton.setTop(statisticsButton.getBottom() + LayoutScale.getLineHeight())
        disableAdsButton.setTouchable(false)
        disableAdsButton.addListener("click") { event -> dadsClick(event) }
        playButton.setOffset(maxOffset)
        optionsButton.setOffset(maxOffset)
        statisticsButton.setOffset(maxOffset)
        // Centers the label-plus-icons block in the space between the disable-ads button and the
        // bottom inset. With height 1000, no bottom inset, disable-ads bottom 700, label 30, icons
        // 100 and bar 20: the midpoint is 850 and the top is 850 - 75 = 775.
        otherAppsText.setTop(stage.getScene().getHeight() - stage.getScene().getBottomInset() -
                (stage.getScene().getHeight() - stage.getScene().getBottomInset() - disableAdsButton.getBottom()) * 0.5f -
                (otherAppsText.getHeight() + spiderButton.getHeight() +
                        LayoutScale.getBarHeight()) * 0.5f)
        // Width of all four icons plus three gaps, so the full row is centered until
        // arrangeGameButtons lays it out again. Widths of 100 and a gap of 20 give 460, so the
        // fifteen icon's left edge is centerX - 230.
        val b1 = fifteenButton.getWidth() + klondikeButton.getWidth() + spiderButton.getWidth() +
                freecellButton.getWidth() + 3 * LayoutScale.getTitleHeight()
        fifteenButton.setLeft(stage.getScene().getCenterX() - b1 * 0.5f)
        fifteenButton.setTop(otherAppsText.getBottom() + LayoutScale.getBarHeight())
        fifteenButton.addListener("click") { event -> fifteenClick(event) }
        klondikeButton.setLeft(fifteenButton.getRight() + LayoutScale.getTitleHeight())
        // Each icon copies the previous one's Y so the row stays level.
        klondikeButton.setY(fifteenButton.getY())
        klondikeButton.addListener("click") { event -> klondikeClick(event) }
        spiderButton.setLeft(klondikeButton.getRight() + LayoutScale.getTitleHeight())
        spiderButton.setY(klondikeButton.getY())
        spiderButton.addListener("click") { event -> spiderClick(event) }
        freecellButton.setLeft(spiderButton.getRight() + LayoutScale.getTitleHeight())
        freecellButton.setY(spiderButton.getY())
        freecellButton.addListener("click") { event -> freecellClick(event) }
        // Here only the fifteen icon stays touchable; arrangeGameButtons later decides which icons
        // can be tapped.
        otherAppsText.setTouchable(false)
        klondikeButton.setTouchable(false)
        spiderButton.setTouchable(false)
        freecellButton.setTouchable(false)
    }
}
