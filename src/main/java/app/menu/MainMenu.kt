/*
 * Builds the main menu screen and places a title, a column of four text buttons and a labelled row
 * of game icons, all once in the constructor. Positions come from Stage.scene sizes and
 * LayoutScale constants. The text buttons turn clicks into named events dispatched from this
 * screen, so whatever listens to it decides where to go. The icons open a store page through
 * safedkStartActivity. After construction, arrangeGameButtons can reshuffle the icon row, and
 * clearRedrawFlag reapplies Palette colours to every element.
 */
package app.menu

import com.fendalor.sudoku.R
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.render.Event
import app.render.Stage
import app.render.TextSprite
import com.safedk.android.utils.Logger
import java.util.Random
import kotlin.math.floor

public class MainMenu(context: Context) : BaseScreen(context) {
    private val title: TextSprite
    private val playButton: TitledButton
    private val optionsButton: TitledButton
    private val statisticsButton: TitledButton
    private val disableAdsButton: TitledButton
    private val otherAppsText: TextSprite
    /**
     * After the constructor only fifteenButton is touchable; arrangeGameButtons later decides
     * which icons can be tapped.
     */
    private val fifteenButton: IconButton
    private val klondikeButton: IconButton
    private val spiderButton: IconButton
    private val freecellButton: IconButton
    /**
     * Set once in init from the computed gap and used as the title's y.
     */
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
    public fun arrangeGameButtons() {
        val buttons = mutableListOf(fifteenButton, klondikeButton, spiderButton, freecellButton)
        // Every icon is disabled first, so only the icons the loop picks end up tappable.
        buttons.forEach {
            it.touchable = false
        }
        // Seeded from the clock, so two calls in the same millisecond give the same order.
        val random = Random(System.currentTimeMillis())
        val array = ArrayList<IconButton>()
        // Starts with the two gaps between three icons, and the loop adds each picked icon's
        // width. With icons 100 wide and a gameIconGap of 20, width is 340 and the first icon's
        // left edge is centerX - 170.
        var width = 2.0f * LayoutScale.gameIconGap
        // Stops with one icon still in the list. That icon keeps touchable false and is not placed
        // by the loop below.
        while (buttons.size > 1) {
            val button = buttons[random.nextInt(buttons.size)]
            button.touchable = true
            array.add(button)
            // Removing the pick shrinks the list, so no icon is chosen twice and nextInt always
            // gets a valid bound.
            buttons.remove(button)
            width += button.width
        }
        var lastButton: IconButton? = null
        // Each icon after the first sits one gameIconGap to the right of the one before it.
        array.forEach {
            // The first icon takes the left edge worked out from the total width, and the others
            // chain off it.
            if (lastButton == null) {
                it.left = Stage.scene.centerX - 0.5f * width
            } else {
                it.left = lastButton!!.right + LayoutScale.gameIconGap
            }
            lastButton = it
        }
    }

    /**
     * Reads Palette again on every call, so a colour change there shows up the next time this
     * runs. The base class work runs first.
     */
    public override fun clearRedrawFlag() {
        super.clearRedrawFlag()
        title.color = Palette.title
        playButton.updateVisuals()
        optionsButton.updateVisuals()
        statisticsButton.updateVisuals()
        disableAdsButton.updateVisuals()
        otherAppsText.color = Palette.text
        klondikeButton.updateVisuals()
        spiderButton.updateVisuals()
        freecellButton.updateVisuals()
        fifteenButton.updateVisuals()
    }

    /**
     * Listener for disableAdsButton; it only forwards a "dadsClick" event to this screen's
     * listeners.
     */
    private fun dadsClick(event: Event): Boolean {
        dispatchEvent(Event(this, "dadsClick"))
        return true
    }

    /**
     * This handler and the next two only dispatch an event named for the target menu; the screen
     * change is left to the listener.
     */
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

    private fun fifteenClick(event: Event): Boolean {
        var intent: Intent
        // Tries the store app's market URI first. If starting it throws, for example because no
        // app handles that scheme, it opens the same listing over http instead.
        try {
            intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.examplegames.fifteen"))
            safedkStartActivity(context, intent)
        } catch (e: Exception) {
            intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=com.examplegames.fifteen"))
            safedkStartActivity(context, intent)
        }
        return true
    }

    /**
     * Same store-then-web fallback as fifteenClick, for the Klondike listing.
     */
    private fun klondikeClick(event: Event): Boolean {
        var intent: Intent
        try {
            intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.examplegames.klondike"))
            safedkStartActivity(context, intent)
        } catch (e: Exception) {
            intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=com.examplegames.klondike"))
            safedkStartActivity(context, intent)
        }
        return true
    }

    /**
     * Same store-then-web fallback as fifteenClick, for the Spider listing.
     */
    private fun spiderClick(event: Event): Boolean {
        var intent: Intent
        try {
            intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.examplegames.spider"))
            safedkStartActivity(context, intent)
        } catch (e: Exception) {
            intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=com.examplegames.spider"))
            safedkStartActivity(context, intent)
        }
        return true
    }

    /**
     * Same store-then-web fallback as fifteenClick, for the Freecell listing.
     */
    private fun freecellClick(event: Event): Boolean {
        var intent: Intent
        try {
            intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.examplegames.freecell"))
            safedkStartActivity(context, intent)
        } catch (e: Exception) {
            intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=com.examplegames.freecell"))
            safedkStartActivity(context, intent)
        }
        return true
    }

    /**
     * Order matters: the title must exist before the gap is computed from its height, and each
     * button's top depends on the bottom of the one above.
     */
    init {
        title = TextSprite(this,
                Stage.scene.centerX,
                0.0f, context.getString(R.string.Sudoku),
                Fonts.regular, LayoutScale.rowHeight,
                Icons.dummy, Palette.title)
        playButton = TitledButton(this, context.getString(R.string.Play), true)
        optionsButton = TitledButton(this, context.getString(R.string.Options), false)
        statisticsButton = TitledButton(this, context.getString(R.string.Statistics), false)
        disableAdsButton = TitledButton(this, context.getString(R.string.DisableAds), false)
        otherAppsText = TextSprite(this,
                Stage.scene.centerX,
                0.0f, context.getString(R.string.OtherApps),
                Fonts.regular, LayoutScale.otherAppsFontSize,
                Icons.dummy, Palette.text)
        fifteenButton = IconButton(this,
                Icons.fifteenIcon,
                context.getString(R.string.Fifteen))
        klondikeButton = IconButton(this,
                Icons.solitaireIcon,
                context.getString(R.string.Klondike))
        spiderButton = IconButton(this,
                Icons.spiderIcon,
                context.getString(R.string.Spider))
        freecellButton = IconButton(this,
                Icons.freecellIcon,
                context.getString(R.string.Freecell))
        // gap is a third of the height left after the menu buttons and the title. With content
        // height 900, menuButtonsHeight 30 and title 60: gap = floor(810 / 3) = 270, menuTop =
        // insetTop + 300, and the Play button's top playButtonTop = insetTop + 600.
        val gap = floor((Stage.scene.contentHeight -
                LayoutScale.menuButtonsHeight -
                title.height) / 3.0f)
        menuTop = Stage.scene.insetTop + gap + 0.5f * title.height
        title.y = menuTop
        val playButtonTop = Stage.scene.insetTop + 2.0f * gap + title.height
        playButton.x = Stage.scene.centerX
        playButton.top = playButtonTop
        playButton.addListener("click") { event -> playClick(event) }
        // Keeps the largest offset among Play, Options and Statistics so the three can share it
        // below.
        var maxOffset = playButton.offset
        optionsButton.x = Stage.scene.centerX
        optionsButton.top = playButton.bottom + LayoutScale.buttonSpacing
        optionsButton.addListener("click") { event -> optionsClick(event) }
        var newOffset = optionsButton.offset
        maxOffset = Math.max(maxOffset, newOffset)
        statisticsButton.x = Stage.scene.centerX
        statisticsButton.top = optionsButton.bottom + LayoutScale.buttonSpacing
        statisticsButton.addListener("click") { event ->
            statisticsClick(event)
        }
        newOffset = statisticsButton.offset
        maxOffset = Math.max(maxOffset, newOffset)
        disableAdsButton.x = Stage.scene.centerX
        disableAdsButton.top = statisticsButton.bottom + LayoutScale.buttonSpacing
        // disableAdsButton starts untouchable and is left out of the shared offset, so it keeps
        // its own.
        disableAdsButton.touchable = false
        disableAdsButton.addListener("click") { event -> dadsClick(event) }
        // All three main buttons get the same offset once every offset has been read.
        playButton.offset = maxOffset
        optionsButton.offset = maxOffset
        statisticsButton.offset = maxOffset
        // Centers the label-plus-icons block in the space between the disable-ads button and the
        // bottom inset. With height 1000, no bottom inset, disable-ads bottom 700, label 30, icons
        // 100 and otherAppsGap 20: the midpoint is 850 and the top is 850 - 75 = 775.
        otherAppsText.top = Stage.scene.baseHeight - Stage.scene.insetBottom -
                (Stage.scene.baseHeight - Stage.scene.insetBottom - disableAdsButton.bottom) * 0.5f -
                (otherAppsText.height + spiderButton.height +
                        LayoutScale.otherAppsGap) * 0.5f
        // Four icons need three gaps. With icons 100 wide and a gameIconGap of 20, rowWidth is 460
        // and fifteenButton's left edge is centerX - 230.
        val rowWidth = fifteenButton.width + klondikeButton.width + spiderButton.width +
                freecellButton.width + 3 * LayoutScale.gameIconGap
        fifteenButton.left = Stage.scene.centerX - rowWidth * 0.5f
        fifteenButton.top = otherAppsText.bottom + LayoutScale.otherAppsGap
        fifteenButton.addListener("click") { event -> fifteenClick(event) }
        klondikeButton.left = fifteenButton.right + LayoutScale.gameIconGap
        // The other icons copy fifteenButton's y, so the whole row lines up on one line.
        klondikeButton.y = fifteenButton.y
        klondikeButton.addListener("click") { event -> klondikeClick(event) }
        spiderButton.left = klondikeButton.right + LayoutScale.gameIconGap
        spiderButton.y = klondikeButton.y
        spiderButton.addListener("click") { event -> spiderClick(event) }
        freecellButton.left = spiderButton.right + LayoutScale.gameIconGap
        freecellButton.y = spiderButton.y
        freecellButton.addListener("click") { event -> freecellClick(event) }
        // Only fifteenButton is left touchable here; arrangeGameButtons can change which icons
        // respond.
        otherAppsText.touchable = false
        klondikeButton.touchable = false
        spiderButton.touchable = false
        freecellButton.touchable = false
    }
}
