/*
 * Robolectric tests solve easy level 0 through Board and check the solved screen, the save being
 * cleared, the records kept in statistics and shown on the statistics screen, the best-time list
 * and its hint bonus, and the review-request counter. Tests that need another difficulty reload
 * the same board with "difficulty" and "time" overridden, so one known solution serves every case.
 */
package app.menu

import android.content.Context
import app.AppDriver
import app.render.Stage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WinTest {
    private lateinit var app: AppDriver

    @After
    fun tearDown() = app.stop()

    private fun startGame(): Board = startEasyGame().also { app = it.app }

    /**
     * The time of each record, in list order.
     */
    private fun times(records: List<Map<String, Long>>) = records.map { it["time"] }

    @Test
    fun solvingShowsTheWinScreenAndStatisticsShowTheRecord() {
        val board = startGame()
        val hints = SettingsStore.hintCount
        board.solve()
        app.settle()
        assertTrue(app.screen() is SolvedScreen)
        val texts = app.texts(app.screen())
        // Easy wins show a bonus of "+0".
        assertTrue(texts.toString(), texts.containsAll(listOf("Solved!", "Easy", "+0", "New Game", "Main Menu")))
        assertEquals(1, SettingsStore.statisticsEasy.size)
        // A win resets the saved game to the "empty" difficulty.
        assertEquals("empty", SettingsStore.save["difficulty"])
        assertEquals(hints, SettingsStore.hintCount)
        // The record's seconds shown as mm:ss; 95 seconds gives "01:35".
        val time = "%02d:%02d".format(SettingsStore.statisticsEasy[0]["time"]!! / 60, SettingsStore.statisticsEasy[0]["time"]!! % 60)

        app.tap("New Game")
        assertTrue(app.screen() is GameScreen)
        app.activity.onBackPressed()
        app.settle()
        app.tap("Main Menu")
        app.tap("Statistics")
        assertTrue(app.screen() is WinScreen)
        val statistics = app.texts(app.screen())
        assertEquals(1, statistics.count { it == time })
        // Every other record slot on the statistics screen reads "Empty".
        assertEquals(11, statistics.count { it == "Empty" })
    }

    @Test
    fun bestTimesAreKeptFastestFirstThreeAtMostWithTheBonusOfTheDifficulty() {
        // Three hard records, stored with dates in seconds.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.fendalor.sudoku_preferences", Context.MODE_PRIVATE).edit()
            .putString("statisticsHard", """[{"date":1600000000,"time":100},{"date":1600000000,"time":200},{"date":1600000000,"time":300}]""")
            .commit()
        val board = startGame()
        assertEquals(listOf(100L, 200L, 300L), times(SettingsStore.statisticsHard))
        val hints = SettingsStore.hintCount
        synchronized(Stage.lock) {
            // The easy board is reloaded as a hard game at 150 seconds, so its win counts for
            // hard.
            board.game.loadState(LevelLoader(app.activity).loadEasy(0) + mapOf("difficulty" to "hard", "time" to 150))
        }
        board.solve()
        // 150 goes between 100 and 200, and 300 drops out of the three.
        assertEquals(listOf(100L, 150L, 200L), times(SettingsStore.statisticsHard))
        // A hard win adds two hints.
        assertEquals(hints + 2, SettingsStore.hintCount)
        // A date stored in seconds is read back in milliseconds: 1600000000 becomes 1600000000000.
        assertEquals(1600000000000L, SettingsStore.statisticsHard[0]["date"])

        SettingsStore.statisticsHard = mutableListOf(mapOf("date" to 1L, "time" to 100L))
        synchronized(Stage.lock) {
            board.game.loadState(LevelLoader(app.activity).loadEasy(0) + mapOf("difficulty" to "hard", "time" to 400))
        }
        board.solve()
        // With fewer than three records, the slower 400 is still added after 100.
        assertEquals(listOf(100L, 400L), times(SettingsStore.statisticsHard))
    }

    @Test
    fun aReviewIsAskedForOnceTheCounterReachesFiveAndNeverAgain() {
        // A stored counter of 4 means one more win reaches 5.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.fendalor.sudoku_preferences", Context.MODE_PRIVATE).edit()
            .putInt("rate", 4).commit()
        val board = startGame()
        board.solve()
        app.settle()
        assertEquals(5, SettingsStore.rateCount)
        app.tap("New Game")
        // A new Board is needed because New Game built a new screen and cells.
        Board(app).solve()
        app.settle()
        // The stand-in's review flow completes, which stops the requests.
        assertEquals(-500, SettingsStore.rateCount)
        app.tap("New Game")
        Board(app).solve()
        app.settle()
        // After the review flow completes the counter stays at -500, so no further requests are
        // made.
        assertEquals(-500, SettingsStore.rateCount)
    }
}
