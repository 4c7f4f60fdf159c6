/*
 * Shared helpers open a GameScreen with easy level 0 loaded, give tests its cells in index order,
 * its number and note panels and its round buttons, and act on them through press, which
 * dispatches touch events straight to a node under the stage lock, so each move takes effect
 * before the call returns. GameTest uses them to check placing and clearing numbers, error marking
 * with and without fool mode, notes, undo, hint, and a timer callback that adds a timer. cellIndex
 * maps a row and column to the game's block-by-block index, so cells[cellIndex(r, c)] is the cell
 * at r, c. WinTest reuses Board, startEasyGame and solve.
 */
package app.menu

import app.AppDriver
import app.render.DisplayObject
import app.render.PhaseEvent
import app.render.Stage
import app.render.TimerManager
import app.render.TouchPhase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Easy record 0 of the assets, row by row. */
const val PUZZLE = "300480971970006000042070356420907003503040009000653040090060420000091000635800190"
/**
 * Row by row like PUZZLE, and it agrees with every given digit of PUZZLE, so solve only has to
 * fill the zeros.
 */
const val SOLUTION = "356482971971536284842179356428917563563248719719653842197365428284791635635824197"

/** The game's index, block by block, of the cell at [row] and [column]. */
fun cellIndex(row: Int, column: Int) = (row / 3 * 3 + column / 3) * 9 + row % 3 * 3 + column % 3

/** Delivers a touch to [node] as Stage does once the node has captured it. */
fun press(node: DisplayObject) = synchronized(Stage.lock) {
    // A BEGUN then ENDED phase at local (0, 0) makes a tap; both run under one lock, so nothing
    // else can come between them.
    node.dispatchEvent(PhaseEvent(node, "touch", TouchPhase.BEGUN, 0f, 0f))
    node.dispatchEvent(PhaseEvent(node, "touch", TouchPhase.ENDED, 0f, 0f))
}

/** The running game with easy level 0 loaded, its cells in index order and its panels. */
internal class Board(val app: AppDriver) {
    /**
     * Replaces the level the menu opened with easy level 0, so the board matches PUZZLE; this is
     * done under the lock because the screen is live.
     */
    val game = synchronized(Stage.lock) {
        (app.screen() as GameScreen).also { it.loadState(LevelLoader(app.activity).loadEasy(0)) }
    }
    /**
     * Sorted by index, so a list position equals cellIndex.
     */
    val cells = app.all<SudokuCell>(game).sortedBy { it.index }
    /**
     * Sorted by number, so numbers[n - 1] holds n and notes[3] holds 4.
     */
    val numbers = app.all<PanelButton>(game).filter { !it.pencil }.sortedBy { it.number }
    val notes = app.all<PanelButton>(game).filter { it.pencil }.sortedBy { it.number }
    /**
     * The three round buttons are told apart only by their order in the tree: pause, undo, hint.
     */
    val pause = app.all<RoundIconButton>(game)[0]
    val undo = app.all<RoundIconButton>(game)[1]
    val hint = app.all<RoundIconButton>(game)[2]

    /**
     * For example (4, 7): block 1 * 3 + 2 = 5, so 5 * 9 + 1 * 3 + 1 = 49.
     */
    fun cell(row: Int, column: Int) = cells[cellIndex(row, column)]

    /**
     * Selects the cell, then presses the number; pressing the same number on the same cell again
     * clears it.
     */
    fun place(row: Int, column: Int, number: Int) {
        press(cell(row, column))
        press(numbers[number - 1])
    }

    /** Fills every empty cell from the solution. */
    fun solve() {
        for (i in 0 until 81) {
            // i / 9 and i % 9 give the row and column, and subtracting '0' turns the digit into an
            // Int; for i = 1 this is place(0, 1, 5).
            if (PUZZLE[i] == '0') place(i / 9, i % 9, SOLUTION[i] - '0')
        }
    }
}

/** Starts the app and opens an Easy game through the menus, as a player does. */
internal fun startEasyGame(): Board = Board(AppDriver().start().apply { tap("Play"); tap("Easy") })

@RunWith(RobolectricTestRunner::class)
class GameTest {
    private lateinit var app: AppDriver

    @After
    fun tearDown() {
        if (::app.isInitialized) app.stop()
    }

    private fun startGame(): Board = startEasyGame().also { app = it.app }

    @Test
    fun playOpensAGameAndANumberIsPlacedAndCleared() {
        app = AppDriver().start()
        app.tap("Play")
        assertTrue(app.screen() is DifficultyMenu)
        // No game is saved yet, so Continue takes no tap.
        app.tap("Continue")
        assertTrue(app.screen() is DifficultyMenu)
        app.tap("Easy")
        assertTrue(app.screen() is GameScreen)
        val empty = app.all<SudokuCell>().first { it.value == 0 }
        val five = app.all<PanelButton>().first { !it.pencil && it.number == 5 }
        // The second argument is the wait after the tap, letting each tap finish before the check.
        app.tap(empty, 100)
        assertTrue(empty.selected)
        app.tap(five, 100)
        assertEquals(5, empty.value)
        // Tapping the number the cell already holds clears it.
        app.tap(five, 100)
        assertEquals(0, empty.value)
        // Given cells ignore selection and number taps.
        val given = app.all<SudokuCell>().first { it.state == GameItem.CellState.DISABLED }
        app.tap(given, 100)
        app.tap(five, 100)
        assertTrue(given.value != 0 && given.state == GameItem.CellState.DISABLED)
    }

    @Test
    fun conflictsInBlockRowAndColumnAndWrongNumbersInFoolModeAreErrors() {
        val board = startGame()
        // With fool mode off, only rule conflicts are errors.
        SettingsStore.fool = false
        // 8 is in row 0 only, 5 in column 2 only, 4 in the first block only.
        for ((row, column, number) in listOf(Triple(0, 1, 8), Triple(0, 2, 5), Triple(1, 2, 4))) {
            board.place(row, column, number)
            assertEquals(GameItem.CellState.ERROR, board.cell(row, column).state)
            // The same number placed again clears the cell, and the error state goes with it.
            board.place(row, column, number)
            assertEquals(GameItem.CellState.NORMAL, board.cell(row, column).state)
        }
        // 6 breaks no rule at (0, 1) but the solution holds 5 there.
        board.place(0, 1, 6)
        assertEquals(GameItem.CellState.NORMAL, board.cell(0, 1).state)
        // With fool mode on, pressing the cell marks the wrong 6 as an error.
        SettingsStore.fool = true
        press(board.cell(0, 1))
        assertEquals(GameItem.CellState.ERROR, board.cell(0, 1).state)
        // The solution's 5 at (0, 1) clears the error.
        board.place(0, 1, 5)
        assertEquals(GameItem.CellState.NORMAL, board.cell(0, 1).state)
    }

    @Test
    fun notesUndoAndHint() {
        val board = startGame()
        val cell = board.cell(0, 1)
        press(cell)
        // Note buttons toggle: notes[3] adds 4, notes[6] adds 7, and a second press of notes[3]
        // removes 4.
        press(board.notes[3])
        press(board.notes[6])
        assertEquals(listOf(4, 7), cell.notes)
        press(board.notes[3])
        assertEquals(listOf(7), cell.notes)
        press(board.numbers[1])
        assertEquals(2, cell.value)
        // Undo takes back the 2 and gives back the notes the cell had before it.
        press(board.undo)
        assertEquals(0, cell.value)
        assertEquals(listOf(7), cell.notes)

        val hints = SettingsStore.hintCount
        // The hint places the solution's 5 at (0, 1) and costs one stored hint.
        press(board.hint)
        assertEquals(5, cell.value)
        assertEquals(hints - 1, SettingsStore.hintCount)
        // Right after the hint the clock reads between 01:00 and 01:09 in a game that has just
        // begun.
        assertTrue(app.texts(board.game).any { it.startsWith("01:0") })
        // A hint can't be undone: the undo goes back past it to nothing.
        press(board.undo)
        assertEquals(5, cell.value)
        assertFalse(board.undo.isEnabled)
    }

    @Test
    fun aTimerCallbackMayAddATimer() {
        val timers = TimerManager()
        var ticks = 0
        // The outer timer fires in the first update and adds the inner one from inside its
        // callback; over two updates the inner one fires exactly once.
        timers.add(1f, { timers.add(1f, { ticks++ }, 1) }, 1)
        timers.update(2f)
        timers.update(2f)
        assertEquals(1, ticks)
    }
}
