/*
 * Robolectric tests open the options menu and check that the switch rows show the stored
 * preferences, that a flip writes its preference at once and that the game follows it (timer
 * hidden, screen kept on). They also cover the dark theme on every screen, the coupling of fool
 * mode with error numbers, and the scroll limits of the list up to the privacy row. Rows are
 * picked by their position in the list: 0 fool mode, 1 screen, 2 timer, 4 error numbers, 7 dark
 * theme. drag turns scene coordinates into screen pixels with Stage.scene.scale and feeds raw
 * motion events, so scrolling runs through the app's own touch handling.
 */
package app.menu

import android.content.Context
import android.view.MotionEvent
import android.view.WindowManager
import app.AppDriver
import app.render.Color
import app.render.DisplayObject
import app.render.Stage
import app.render.TextSprite
import com.applovin.sdk.AppLovinPrivacySettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OptionsTest {
    private lateinit var app: AppDriver
    /**
     * The text colour expected once the dark theme is on.
     */
    private val dark = Color(176, 190, 197)

    @After
    fun tearDown() = app.stop()

    private fun prefs() = RuntimeEnvironment.getApplication()
        .getSharedPreferences("com.fendalor.sudoku_preferences", Context.MODE_PRIVATE)

    /**
     * Rows come back in tree order, which the tests rely on when they use indices.
     */
    private fun openOptions(): List<ScrollableTextPanel> {
        app = AppDriver().start()
        app.tap("Options")
        assertTrue(app.screen() is OptionsMenu)
        return app.all<ScrollableTextPanel>()
    }

    /**
     * Each row holds exactly one switch; single() fails otherwise.
     */
    private fun flip(row: ScrollableTextPanel) = app.tap(app.all<ToggleSwitch>(row).single())

    /**
     * Read under the lock, in scene content coordinates.
     */
    private fun sceneY(node: DisplayObject) = synchronized(Stage.lock) { node.localToContent().y }

    /** Drags the list from scene y [from] to [to] at the left of the rows, away from the switches. */
    private fun drag(from: Float, to: Float) {
        val s = Stage.scene.scale
        app.touch(MotionEvent.ACTION_DOWN, 60 * s, from * s)
        // Four moves at quarter steps; from 800 to 400 they land at 700, 600, 500 and 400.
        for (i in 1..4) app.touch(MotionEvent.ACTION_MOVE, 60 * s, (from + (to - from) * i / 4) * s)
        app.touch(MotionEvent.ACTION_UP, 60 * s, to * s)
        app.settle(100)
    }

    private fun playEasy(): GameScreen {
        app.tap("Play")
        // The longer wait lets the move into the game finish before its screen is read.
        app.tap("Easy", 700)
        return app.screen() as GameScreen
    }

    @Test
    fun switchesShowStoredValuesAndTheGameFollowsThem() {
        // Written before the start, so row 1 opens switched off.
        prefs().edit().putBoolean("screen", false).commit()
        val rows = openOptions()
        // These are the defaults for every row except row 1, whose stored false is shown.
        assertEquals(listOf(true, false, true, true, true, true, true, false), rows.map { it.isSwitchOn })

        flip(rows[1]) // keep the screen on
        flip(rows[2]) // show the timer
        assertTrue(rows[1].isSwitchOn)
        assertFalse(rows[2].isSwitchOn)
        assertTrue(prefs().getBoolean("screen", false))
        assertFalse(prefs().getBoolean("timer", true))

        app.activity.onBackPressed()
        app.settle()
        playEasy()
        // No mm:ss text on the game screen means the timer is hidden.
        assertTrue(app.texts(app.screen()).none { Regex("\\d\\d:\\d\\d").matches(it) })
        assertTrue(app.activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
    }

    @Test
    fun darkThemeRecoloursEveryScreen() {
        val rows = openOptions()
        // Scrolls the list up by 400 so that row 7 can be tapped.
        drag(800f, 400f)
        flip(rows[7])
        assertTrue(prefs().getBoolean("darkTheme", false))
        synchronized(Stage.lock) {
            // Turning the theme on changes the palette, the background and the open menu's title
            // together.
            assertEquals(Color(0, 0, 0), Palette.currentColor)
            assertEquals(Color(0, 0, 0), Stage.scene.backgroundColor)
            assertEquals(dark, app.all<TextSprite>().single { it.text == "Options" }.color)
        }

        app.activity.onBackPressed()
        app.settle()
        // The main menu built afterwards uses the dark colour too.
        assertEquals(dark, app.find("Sudoku").color)

        val game = playEasy()
        synchronized(Stage.lock) {
            assertEquals(dark, app.all<TextSprite>(game).single { Regex("\\d\\d:\\d\\d").matches(it.text) }.color)
            // The game's clock and every cell take the dark colour.
            assertTrue(app.all<SudokuCell>(game).all { it.color == dark })
        }
    }

    @Test
    fun foolModeAndErrorNumbersGoTogether() {
        val rows = openOptions()
        val fool = rows[0]
        val errors = rows[4]
        // Switch states and stored values, where a missing key reads as true.
        fun state() = listOf(fool.isSwitchOn, errors.isSwitchOn, prefs().getBoolean("fool", true), prefs().getBoolean("errorNumbers", true))

        flip(errors) // errors off takes fool mode off
        assertEquals(listOf(false, false, false, false), state())
        flip(fool) // fool mode on brings errors back
        assertEquals(listOf(true, true, true, true), state())
        flip(fool) // fool mode off leaves errors on
        assertEquals(listOf(false, true, false, true), state())
        flip(errors); flip(errors) // errors off and on again with fool off: fool stays off
        assertEquals(listOf(false, true, false, true), state())
    }

    @Test
    fun listScrollsWithinLimitsAndPrivacyRowOpensTheConsentForm() {
        // The rows' parent is the content that scrolls.
        val content = openOptions()[0].parent!!
        val gdpr = app.all<TitledButton>().single()
        // The top edge is the position minus height times pivotY; with pivotY 0.5 and height 1000
        // it is y - 500.
        fun top() = synchronized(Stage.lock) { content.localToContent().y - content.height * content.pivotY }
        val start = top()
        // The visible bottom of the scene, above the bottom inset.
        val bottom = Stage.scene.baseHeight - Stage.scene.insetBottom
        // At the start the privacy row lies below the visible area.
        assertTrue(sceneY(gdpr) > bottom)

        drag(800f, 700f)
        // A 100-unit drag upward moves the list exactly 100 up.
        assertEquals(start - 100f, top(), 0.01f)
        drag(800f, 100f) // far beyond the end: the list's end stops at the bottom of the screen
        assertEquals(bottom, top() + content.height, 0.01f)
        assertTrue(sceneY(gdpr) < bottom)
        // Two 700-unit drags down go far past the top, and the list stops back at its start.
        drag(200f, 900f); drag(200f, 900f) // far beyond the top: back where it started
        assertEquals(start, top(), 0.01f)

        // Scrolls to the end so that the privacy row is on screen to be tapped.
        drag(800f, 100f)
        val context = RuntimeEnvironment.getApplication()
        AppLovinPrivacySettings.setHasUserConsent(false, context) // startup's form already set it
        app.tap("Privacy Settings") // the form's dismissal hands AppLovin the OBTAINED consent
        assertTrue(AppLovinPrivacySettings.hasUserConsent(context))
    }
}
