/*
 * Robolectric tests check the pause menu's actions, the back button from dialog to app exit,
 * saving on suspend with the clock stopped, and continuing the saved board after a restart. They
 * also check SettingsStore's save round trip and its one-time conversion of old stored formats.
 * board() reads every cell's value in tree order under the stage lock, and it is only ever
 * compared with another board() result. placeNumber fills the first empty cell and returns its
 * index, which then locates that cell in a board or a loaded save.
 */
package app.menu

import android.content.Context
import app.AppDriver
import app.render.Stage
import app.render.TextSprite
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PauseAndStateTest {
    private lateinit var app: AppDriver
    private val prefs get() = RuntimeEnvironment.getApplication()
        .getSharedPreferences("com.fendalor.sudoku_preferences", Context.MODE_PRIVATE)

    @After
    fun tearDown() { if (::app.isInitialized) app.stop() }

    /**
     * Values in tree order, good only for comparing one board() with another.
     */
    private fun board() = synchronized(Stage.lock) { app.all<SudokuCell>().map { it.value } }
    private fun game() = app.screen() as GameScreen
    private fun back() { app.activity.onBackPressed(); app.settle() }
    /**
     * The first round button is the pause button, as in Board.
     */
    private fun pause() = app.tap(app.all<RoundIconButton>().first())

    /** Taps the first empty cell, then [n] on the number panel; returns the cell's index. */
    private fun placeNumber(n: Int): Int {
        // The first empty cell in tree order; its index field is returned for use with the save.
        val cell = app.all<SudokuCell>().first { it.value == 0 }
        app.tap(cell)
        app.tap(app.all<PanelButton>().first { !it.pencil && it.number == n })
        return cell.index
    }

    @Test
    fun continueKeepsTheGameAndRestartReplaysTheLevel() {
        app = AppDriver().start()
        app.tap("Play"); app.tap("Easy")
        val level = game().level; val given = board()
        val idx = placeNumber(5)
        pause()
        assertTrue(app.screen() is PauseMenu)
        // The pause menu's texts, in order.
        assertEquals(listOf("Pause", "Continue", "Restart Game", "New Game", "Main Menu"), app.texts(app.screen()))
        app.tap("Continue")
        assertEquals(level, game().level)
        assertEquals(5, board()[idx])
        pause(); app.tap("Restart Game")
        // Restart keeps the difficulty and level and brings back the given board without the
        // placed 5.
        assertEquals("easy" to level, game().difficulty to game().level)
        assertEquals(given, board())
    }

    @Test
    fun newGameKeepsTheDifficultyAndMainMenuLeaves() {
        app = AppDriver().start()
        app.tap("Play"); app.tap("Normal")
        placeNumber(5)
        pause(); app.tap("New Game")
        // New Game keeps the difficulty picked before.
        assertEquals("normal", game().difficulty)
        // A fresh board: every digit shown is a given one.
        assertTrue(app.all<SudokuCell>().all { it.value == 0 || it.state == GameItem.CellState.DISABLED })
        pause(); app.tap("Main Menu")
        assertTrue(app.screen() is MainMenu)
    }

    @Test
    fun backClosesTheDialogThenLeavesScreensThenTheApp() {
        app = AppDriver().start()
        app.tap("Disable Ads")
        assertTrue("No" in app.texts())
        // Back closes the open dialog before it leaves any screen.
        back()
        assertFalse("No" in app.texts())
        assertTrue(app.screen() is MainMenu)
        app.tap("Options"); back()
        assertTrue(app.screen() is MainMenu)
        // Back in a game opens the pause menu instead of leaving.
        app.tap("Play"); app.tap("Easy"); back()
        assertTrue(app.screen() is PauseMenu)
        back()
        assertTrue(app.screen() is MainMenu)
        assertFalse(app.activity.isFinishing)
        // Only back on the main menu finishes the activity.
        back()
        assertTrue(app.activity.isFinishing)
    }

    @Test
    fun suspendSavesAndStopsTheClockAndTheNextStartContinuesTheSameBoard() {
        app = AppDriver().start()
        app.tap("Play"); app.tap("Easy")
        val idx = placeNumber(5); val played = board()
        // The game clock is the mm:ss text.
        val clock = app.all<TextSprite>().first { it.text.matches(Regex("\\d\\d:\\d\\d")) }
        fun tick3(): Int = synchronized(Stage.lock) {
            fun secs() = clock.text.split(":").let { it[0].toInt() * 60 + it[1].toInt() }
            // Each 1001 step counts as just over one second, so three steps add 3 to a running
            // clock; the difference in seconds is returned.
            val before = secs(); repeat(3) { Stage.juggler.update(1001f) }; secs() - before
        }
        // Pausing stops the stage and writes the save to preferences.
        app.controller.pause()
        assertFalse(Stage.running)
        // The stored save already holds the placed 5 at that cell's index.
        assertEquals(5, (SettingsStore.loadSave(prefs.getString("save", "")!!)["game"] as List<GameItem>)[idx].number)
        assertEquals(0, tick3())
        app.controller.resume(); app.settle()
        assertTrue(Stage.running)
        assertTrue(app.screen() is GameScreen)
        // After resume the clock counts again: 3 seconds for three steps.
        assertEquals(3, tick3())
        app.stop()
        app = AppDriver().start()
        // A new start continues from the stored save, so Continue shows the same board.
        app.tap("Play"); app.tap("Continue")
        assertEquals(played, board())
    }

    @Test
    fun saveSurvivesSerializeAndLoad() {
        val s = SettingsStore
        // Every key of a save, including notes, error states and history, must survive
        // serializeSave then loadSave unchanged.
        val save = mapOf(
            "difficulty" to "hard", "level" to 12, "time" to 95,
            "game" to mutableListOf(GameItem(3, GameItem.CellState.DISABLED, listOf()), GameItem(0, GameItem.CellState.NORMAL, listOf(1, 4)),
                GameItem(7, GameItem.CellState.ERROR, listOf())),
            "solution" to mutableListOf(GameItem(3, GameItem.CellState.DISABLED, listOf()), GameItem(2, GameItem.CellState.NORMAL, listOf()),
                GameItem(9, GameItem.CellState.NORMAL, listOf())),
            "history" to mutableListOf(HistoryItem(2, 0, GameItem.CellState.NORMAL, listOf(5)), HistoryItem(1, 6, GameItem.CellState.ERROR, listOf())))
        assertEquals(save, s.loadSave(s.serializeSave(save)))
        // A stored value that is not a JSON object gives the empty save.
        assertEquals(s.defaultSave, s.loadSave("[]"))
    }

    @Test
    fun oldFormatIsConvertedOnceOnStart() {
        // The old format stored hint and rate as strings, the level under "number", and history
        // states as words.
        prefs.edit().putString("hint", "7").putString("rate", "3").putString("save", """{"difficulty":"easy","number":5,"game":[],
            "solution":[],"time":40,"history":[{"index":3,"number":4,"state":"Normal","notes":[1]}]}""").commit()
        app = AppDriver().start()
        // The second pass restarts the app to check that values already converted are left as they
        // are.
        for (start in 1..2) {
            if (start == 2) { app.stop(); app = AppDriver().start() }
            // The counters are now stored as Ints.
            assertEquals(7, prefs.all["hint"]); assertEquals(3, prefs.all["rate"])
            assertEquals(7, SettingsStore.hintCount); assertEquals(3, SettingsStore.rateCount)
            val save = SettingsStore.loadSave(prefs.getString("save", "")!!)
            // Old number 5 becomes level 4, and history index 3 becomes 2, so both move down by
            // one.
            assertEquals(4, save["level"])
            assertEquals(2, (save["history"] as List<HistoryItem>)[0].index)
            // The save in memory matches the stored one.
            assertEquals(save, SettingsStore.save)
        }
    }
}
