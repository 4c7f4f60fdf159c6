/*
 * Runs one Sudoku game. It builds the board, the number panel and the pencil panel, keeps the
 * puzzle in gameState beside its solution, and redraws every sprite from that state. Each click
 * handler (cell, panel, undo, hint) edits gameState or selectedCell and then calls refreshBoard.
 * refreshBoard recomputes error states, highlights, panel states and win detection in one pass.
 * The timer runs from onResume until onPause. onPause stores an unfinished game in
 * SettingsStore.save, and loadState restores such a map and redraws.
 */
package app.menu

import android.content.Context
import android.view.WindowManager
import com.fendalor.sudoku.MainActivity
import com.fendalor.sudoku.R
import app.render.Event
import app.render.Panel
import app.render.Stage
import app.render.TextSprite
import app.render.Timer
import java.util.Locale
import kotlin.math.floor

class GameScreen(context: Context) : BaseScreen(context) {

    private val pauseButton: RoundIconButton = RoundIconButton(this, Icons.pauseIcon, false)
    private val undoButton: RoundIconButton = RoundIconButton(this, Icons.undoIcon, false)
    private val hintButton: RoundIconButton = RoundIconButton(this, Icons.hintIcon, false)
    /**
     * Background panel in boardLineBold; the block panels are laid over it with blockGap spacing,
     * so its colour fills the gaps between blocks.
     */
    private val boardView: Panel

    private val blockViews: MutableList<Panel> = mutableListOf()
    /**
     * Indexed block by block like gameState and solution, so cells[i] is always the sprite for
     * gameState[i].
     */
    private val cells: MutableList<SudokuCell> = mutableListOf()
    private val numberPanelCells: MutableList<PanelButton> = mutableListOf()
    private val pencilPanelCells: MutableList<PanelButton> = mutableListOf()


    /**
     * One GameItem per cell in the same block-major order as cells; refreshBoard writes each
     * item's state and copies it to the matching sprite.
     */
    private var gameState: MutableList<GameItem> = mutableListOf()
    private var solution: List<GameItem> = emptyList()
    /**
     * Undo stack: recordHistory pushes a cell's previous number, state and notes before each panel
     * edit, undoClick pops the newest entry, and hintClick drops every entry for the hinted cell.
     */
    private var history: MutableList<HistoryItem> = mutableListOf()
    /**
     * Set by refreshBoard when every cell holds a number without an error; onPause skips saving
     * the game while it is true.
     */
    private var finished: Boolean = false

    private val hintsLabel: TextSprite
    private val timerLabel: TextSprite

    /**
     * Seconds shown by timerLabel: incremented by onTimerTick, raised by 60 per hint, and used as
     * the record time on a win.
     */
    private var elapsedSeconds: Int = 0
    /**
     * Sprite of the cell last tapped or restored by undo; null after onReset, which makes both
     * panels and the hint button inactive.
     */
    private var selectedCell: SudokuCell? = null
    var level: Int = 0
        private set
    var difficulty: String = "empty"
        private set
    /**
     * Handle returned by Stage.juggler.add in onResume, kept so onPause and the win path can
     * remove the same timer.
     */
    private var timerHandle: Timer? = null

    init {
        boardView = Panel(
            this,
            x = Stage.scene.centerX,  y = LayoutScale.boardCenterY,
            width = LayoutScale.boardSize, height = LayoutScale.boardSize, color = Palette.boardLineBold
        )

        pauseButton.left = Stage.scene.insetLeft + LayoutScale.paddingTop
        pauseButton.top = Stage.scene.insetTop + LayoutScale.paddingBottom
        pauseButton.addListener("click", this::pauseClick)

        undoButton.left = pauseButton.right + LayoutScale.paddingTop
        undoButton.y = pauseButton.y
        // Undo and hint start disabled; refreshBoard enables them from history and the selection.
        undoButton.isEnabled = false
        undoButton.addListener("click", this::undoClick)

        hintButton.right = Stage.scene.baseWidth - Stage.scene.insetRight - LayoutScale.paddingTop
        hintButton.y = pauseButton.y
        hintButton.isEnabled = false
        hintButton.addListener("click", this::hintClick)

        hintsLabel = TextSprite(this, hintButton.left - LayoutScale.innerPadding, hintButton.y, SettingsStore.hintCount.toString(), Fonts.regular, LayoutScale.largeFontSize, Icons.dummy, Palette.buttonNormal)
        // Set after creation so the count's right edge sits innerPadding left of the hint button,
        // whatever the text width.
        hintsLabel.right = hintButton.left - LayoutScale.innerPadding
        timerLabel = TextSprite(this, Stage.scene.centerX, pauseButton.y, "00:00", Fonts.regular, LayoutScale.largeFontSize, Icons.dummy, Palette.numberDisabled)

        // Cells are created block by block: index / 9 is the block, index % 9 the cell inside it
        for (i in 0 until 9) {
            // Block i sits in column i % 3 and row floor(i / 3), with one blockGap before each
            // block; x and y are its centre. For example, i = 5 gives column 2, row 1.
            val blockX = boardView.left + LayoutScale.blockGap + LayoutScale.blockGap * (i % 3f) + LayoutScale.blockSize * 0.5f + LayoutScale.blockSize * (i % 3f)
            val blockY = boardView.top + LayoutScale.blockGap + LayoutScale.blockGap * floor(i / 3f) + LayoutScale.blockSize * 0.5f + LayoutScale.blockSize * floor(i / 3f)
            val block = Panel(this, blockX, blockY, LayoutScale.blockSize, LayoutScale.blockSize, Palette.boardLineNormal)
            blockViews.add(block)
            for (j in 0 until 9) {
                val index = i * 9 + j
                // Inside a block, cell j uses the same 3x3 pattern with cellGap spacing but no
                // leading gap. For example, index 52 is block 5, cell 7, which is row 2, column 1
                // of that block.
                val cellX = block.left + LayoutScale.cellGap * (j % 3f) + LayoutScale.cellSize * 0.5f + LayoutScale.cellSize * (j % 3f)
                val cellY = block.top + LayoutScale.cellGap * floor(j / 3f) + LayoutScale.cellSize * 0.5f + LayoutScale.cellSize * floor(j / 3f)
                // Every cell starts empty and DISABLED until loadState restores a game and onReset
                // redraws the board from it.
                val cell = SudokuCell(this, index, cellX, cellY, 0, emptyList(), GameItem.CellState.DISABLED)
                cell.addListener("cellClick", this::cellClick)
                cells.add(cell)
            }
        }

        // The default x centres a row of nine cells and eight innerPadding gaps on the board; both
        // panels share it, and the pencil row sits one row below the number row.
        var pencilPanelX = boardView.left + (boardView.width - (LayoutScale.cellSize * 9f + LayoutScale.innerPadding * 8f)) * 0.5f
        val numberPanelX: Float
        // The tall layout instead puts the pencil panel at the board's left edge and the number
        // panel at the right edge, three cells wide, both starting on the same top line.
        if (LayoutScale.tallLayout) {
            pencilPanelX = boardView.left + LayoutScale.paddingTop
            numberPanelX = boardView.right - (LayoutScale.cellSize * 3f + LayoutScale.innerPadding * 2f) - LayoutScale.paddingTop
        } else {
            numberPanelX = pencilPanelX
        }
        val numberPanelY = LayoutScale.numberPanelTop + LayoutScale.cellSize * 0.5f
        val pencilPanelY = if (!LayoutScale.tallLayout) LayoutScale.cellSize + LayoutScale.cardPadding + numberPanelY else numberPanelY

        for (i in 0 until 9) {
            val number = i + 1
            val numberCell = PanelButton(this, number, false, LayoutScale.cellSize, LayoutScale.cellSize)
            numberCell.x = LayoutScale.cellSize * 0.5f + numberPanelX + (LayoutScale.cellSize + LayoutScale.innerPadding) * i
            numberCell.y = numberPanelY
            // For i = 4, the x shift of three cells and three paddings leaves column 1, and the y
            // shift puts the button on row 1, giving a 3x3 keypad.
            if (LayoutScale.tallLayout) {
                // Wrap the panel into rows of three
                numberCell.x = numberCell.x - (LayoutScale.cellSize * 3f + LayoutScale.innerPadding * 3f) * floor(i / 3f)
                numberCell.y = numberCell.y + (LayoutScale.cellSize + LayoutScale.cardPadding) * floor(i / 3f)
            }
            numberCell.addListener("panelCellClick", this::panelCellClick)
            numberPanelCells.add(numberCell)

            // Pencil twin of each number button; panelCellClick tells them apart by the pencil
            // flag.
            val pencilCell = PanelButton(this, number, true, LayoutScale.cellSize, LayoutScale.cellSize)
            pencilCell.x = LayoutScale.cellSize * 0.5f + pencilPanelX + (LayoutScale.cellSize + LayoutScale.innerPadding) * i
            pencilCell.y = pencilPanelY
            if (LayoutScale.tallLayout) {
                pencilCell.x = pencilCell.x - (LayoutScale.cellSize * 3f + LayoutScale.innerPadding * 3f) * floor(i / 3f)
                pencilCell.y = pencilCell.y + (LayoutScale.cellSize + LayoutScale.cardPadding) * floor(i / 3f)
            }
            pencilCell.addListener("panelCellClick", this::panelCellClick)
            pencilPanelCells.add(pencilCell)
        }
    }

    /**
     * Fills the selected cell from solution at the cost of one stored hint and a 60-second
     * penalty. Does nothing with no selection, for a DISABLED cell, or when no hints are left.
     */
    private fun hintClick(e: Event): Boolean {
        if (selectedCell != null) {
            val selectedCell = this.selectedCell!!
            if (selectedCell.state != GameItem.CellState.DISABLED && SettingsStore.hintCount > 0) {
                val idx = selectedCell.index
                // Puts the solution's own GameItem into gameState, so number, state and notes all
                // come from solution.
                gameState[idx] = solution[idx]
                // Earlier undo entries for this cell are dropped so undo cannot take back the
                // hinted value.
                history.removeAll { it.index == idx }
                elapsedSeconds += 60
                timerLabel.text = getElapsedTimeString()
                // Saved at once, so the spent hint is stored even when the game itself is not
                // saved.
                SettingsStore.hintCount--
                SettingsStore.saveSettings(context)
                refreshBoard()

            }
        }
        return true
    }

    /**
     * Reads a map in the shape onPause writes to SettingsStore.save. Any entry that is missing or
     * not of the expected class falls back to an empty or zero default through the safe casts.
     */
    private fun restoreState(property: Map<String, Any?>) {
        difficulty = property["difficulty"] as? String ?: "empty"
        level = property["level"] as? Int ?: 0
        gameState = property["game"] as? MutableList<GameItem> ?: mutableListOf()
        solution = property["solution"] as? MutableList<GameItem> ?: mutableListOf()
        elapsedSeconds = property["time"] as? Int ?: 0
        history = property["history"] as? MutableList<HistoryItem> ?: mutableListOf()
    }

    /**
     * Applies a number or note button to the selected cell. The cell's previous contents go to
     * history first so that undoClick can restore them.
     */
    private fun panelCellClick(e: Event): Boolean {
        if (selectedCell != null) {
            val panel = e.target as PanelButton
            val idx = selectedCell!!.index
            recordHistory(idx)
            if (panel.pencil) {
                // Toggle the number in the cell's notes
                val old = gameState[idx].notes
                // Copies old until the matching entry, then takes each next entry instead, which
                // removes the match. For example, [2, 5, 7] with 5 gives [2, 7], and [2, 7] with 4
                // finds nothing and appends, giving [2, 7, 4].
                val new = mutableListOf<Int>()
                var found = false
                for (i in old.indices) {
                    if (old[i] == panel.number)
                        found = true
                    if(found) {
                        if (i + 1 < old.size)
                            new.add(old[i + 1])
                    } else
                        new.add(old[i])
                }
                if (!found)
                    new.add(panel.number)
                gameState[idx].notes = new
                // Editing notes clears any number placed in the cell.
                gameState[idx].number = 0
                // A fresh list is assigned rather than old being changed, so the notes list kept
                // by recordHistory keeps its earlier contents.
                selectedCell!!.notes = new
            } else {
                // Tapping the number the cell already holds clears it to 0; any other number
                // replaces it, and notes stay as they are.
                if (panel.number == gameState[idx].number)
                    gameState[idx].number = 0
                else
                    gameState[idx].number = panel.number
                selectedCell!!.value = gameState[idx].number
            }

            refreshBoard()
        }
        return true
    }

    private fun pauseClick(e: Event): Boolean {
        dispatchEvent(Event(this, "PauseMenu"))
        return true
    }

    private fun recordHistory(idx: Int) {
        // Takes the cell's current values before a change; notes is stored as the same list
        // object, not a copy.
        history.add(HistoryItem(idx, gameState[idx].number, gameState[idx].state, gameState[idx].notes))
    }


    /**
     * Formats elapsedSeconds as zero-padded minutes and seconds in the locale from
     * R.string.locale. For example, 125 gives 02:05; minutes are not capped, so 6000 gives 100:00.
     */
    private fun getElapsedTimeString(): String {
        val minutes = floor(elapsedSeconds / 60f).toInt()
        val seconds = elapsedSeconds % 60
        val locale = Locale(context.getString(R.string.locale))
        return String.format(locale, "%02d", minutes) + ":" +
                String.format(locale, "%02d", seconds)
    }

    /**
     * Registered with the juggler in onResume; it adds one second and redraws the label.
     */
    private fun onTimerTick() {
        elapsedSeconds++
        timerLabel.text = getElapsedTimeString()
    }


    /**
     * Pops the newest history entry, writes its number, state and notes back into that cell's
     * GameItem, and selects the cell so the change shows. Does nothing when history is empty.
     */
    private fun undoClick(e: Event): Boolean {
        if (history.size > 0) {
            val last = history.last()
            val idx = last.index
            gameState[idx].number = last.number
            gameState[idx].state = last.state
            gameState[idx].notes = last.notes
            selectedCell = cells[idx]
            history.removeAt(history.lastIndex)
            refreshBoard()
        }
        return true
    }

    /**
     * Casts context to MainActivity; onPause calls it only through runOnUiThread after checking
     * the type.
     */
    private fun clearKeepScreenOn() {
        (context as MainActivity).window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Only changes the selection; the redraw makes highlights and panel states follow the new
     * cell.
     */
    private fun cellClick(e: Event): Boolean {
        selectedCell = e.target as SudokuCell
        refreshBoard()
        return true
    }

    /**
     * Rebuilds every derived value from gameState: per-cell error state, the numbers each cell
     * sees, highlights, panel and button states, then checks for a win. Every handler that changes
     * the game calls it last.
     */
    private fun refreshBoard() {
        timerLabel.touchable = SettingsStore.timer
        val selectedCell = selectedCell
        // Correctly placed count of each number 1..9
        val counts = mutableListOf(0, 0, 0, 0, 0, 0, 0, 0, 0)
        for (i in 0 until gameState.size) {
            val usedNumbers = mutableListOf<Int>()
            val item = gameState[i]
            // Old errors are cleared first so that a cell stops showing an error once its conflict
            // is gone. DISABLED cells keep their state and skip the checks below.
            var state = item.state
            if (state == GameItem.CellState.ERROR)
                state = GameItem.CellState.NORMAL
            // With SettingsStore.fool on, a number that differs from the solution is an error
            // without looking for conflicts. The later checks then stop collecting usedNumbers.
            if (SettingsStore.fool && item.number > 0 && item.number != solution[i].number)
                state = GameItem.CellState.ERROR

            // Same block
            if (state == GameItem.CellState.NORMAL) {
                // Block check: indexes are block-major, so the block's nine cells are firstCell to
                // firstCell + 8.
                val firstCell = floor(i / 9f).toInt() * 9
                for (j in firstCell..firstCell + 8) {
                    val other = gameState[j]
                    // usedNumbers gathers each distinct number in the block, column and row, the
                    // cell's own included, and becomes the cell's dimmedNotes.
                    if (other.number > 0) {
                        var found = false
                        for (number in usedNumbers) {
                            if (number == other.number)
                                found = true
                        }
                        if (!found)
                            usedNumbers.add(other.number)
                    }
                    // Another cell with the same non-zero number marks this one ERROR; the loop
                    // still finishes, so usedNumbers holds the whole block.
                    if (i != j && item.number > 0 && item.number == other.number)
                        state = GameItem.CellState.ERROR
                }
            }

            // Same column
            if (state == GameItem.CellState.NORMAL) {
                // Column check: the block column is blockIndex % 3, and within blocks firstBlock,
                // +3 and +6 the cells are i % 3, +3 and +6, since 9 is a multiple of 3. For
                // example, i = 40 gives cells 10, 13, 16, 37, 40, 43, 64, 67, 70.
                val firstBlock = (floor(i / 9f) % 3f).toInt()
                for (block in firstBlock..firstBlock + 6 step 3) {
                    val firstCell = block * 9 + (i % 3f).toInt()
                    for (j in firstCell..firstCell + 6 step 3) {
                        val other = gameState[j]
                        if (other.number > 0) {
                            var found = false
                            for (number in usedNumbers) {
                                if (number == other.number)
                                    found = true
                            }
                            if (!found)
                                usedNumbers.add(other.number)
                        }
                        if (i != j && item.number > 0 && item.number == other.number)
                            state = GameItem.CellState.ERROR
                    }
                }
            }

            // Same row
            if (state == GameItem.CellState.NORMAL) {
                // Row check: the band starts at blockIndex minus blockIndex % 3, and each block
                // gives three cells from i % 9 - i % 3. For example, i = 40 gives blocks 3 to 5
                // and cells 30-32, 39-41, 48-50.
                val blockIndex = floor(i / 9f)
                val firstBlock = (blockIndex - blockIndex % 3f).toInt()
                for (block in firstBlock..firstBlock + 2) {
                    val firstCell = (block * 9f + i % 9f - i % 3f).toInt()
                    for (j in firstCell..firstCell + 2) {
                        val other = gameState[j]
                        if (other.number > 0) {
                            var found = false
                            for (number in usedNumbers) {
                                if (number == other.number)
                                    found = true
                            }
                            if (!found)
                                usedNumbers.add(other.number)
                        }
                        if (i != j && item.number > 0 && item.number == other.number)
                            state = GameItem.CellState.ERROR
                    }
                }
            }

            // Only error-free placements count, so a number shows as completed once nine non-error
            // copies are on the board.
            if (state != GameItem.CellState.ERROR && item.number > 0)
                counts[item.number - 1] = counts[item.number - 1] + 1
            item.state = state
            val cell = cells[i]
            cell.value = item.number
            cell.state = item.state
            cell.notes = item.notes
            // Numbers already seen in the cell's block, column or row; empty when the checks above
            // were skipped for this cell.
            cell.dimmedNotes = usedNumbers
            cell.selected = cell == this.selectedCell
            // Marks every cell, the selected one included, that holds the same non-zero number as
            // the selected cell's game item.
            cell.equalHighlighted = (selectedCell != null && gameState[selectedCell.index].number > 0 && cell.value == gameState[selectedCell.index].number)
        }

        // Highlights are cleared for all cells before the selected cell's block, column and row
        // are set, using the same index arithmetic as the error checks.
        for (cell in cells) {
            cell.blockHighlighted = false
            cell.lineHighlighted = false
        }
        for (i in 0 until cells.size) {
            if (selectedCell != null && selectedCell.index == i) {
                val firstCell = floor(i / 9f).toInt() * 9
                for (j in firstCell..firstCell + 8)
                    cells[j].blockHighlighted = true

                val firstColumnBlock = (floor(i / 9f) % 3f).toInt()
                for (block in firstColumnBlock..firstColumnBlock + 6 step 3) {
                    val firstColumnCell = block * 9 + i % 3
                    for (j in firstColumnCell..firstColumnCell + 6 step 3)
                        cells[j].lineHighlighted = true
                }

                val blockIndex = floor(i / 9f).toInt()
                val firstRowBlock = blockIndex - blockIndex % 3
                for (block in firstRowBlock..firstRowBlock + 2) {
                    val firstRowCell = block * 9 + i % 9 - i % 3
                    for (j in firstRowCell..firstRowCell + 2)
                        cells[j].lineHighlighted = true
                }
            }
        }

        // With a selection, both panels are active unless the cell is DISABLED; number buttons
        // mark the cell's value, and pencil buttons mark the notes it has.
        if (selectedCell != null) {
            for (i in 0 until numberPanelCells.size) {
                val panelCell = numberPanelCells[i]
                panelCell.setActive(selectedCell.state != GameItem.CellState.DISABLED)
                panelCell.setCompleted(counts[i] >= 9)
                panelCell.setSelected(selectedCell.value == i + 1)
            }
            for (i in 0 until pencilPanelCells.size) {
                val panelCell = pencilPanelCells[i]
                var hasNote = false
                for (number in selectedCell.notes) {
                    if (number == panelCell.number)
                        hasNote = true
                }
                panelCell.setActive(selectedCell.state != GameItem.CellState.DISABLED)
                panelCell.setSelected(hasNote)
            }
        } else {
            // Without a selection every button is inactive, but number buttons still show
            // completion.
            for (i in 0 until numberPanelCells.size) {
                val panelCell = numberPanelCells[i]
                panelCell.setCompleted(counts[i] >= 9)
                panelCell.setActive(false)
            }
            for (panelCell in pencilPanelCells)
                panelCell.setActive(false)
        }

        undoButton.isEnabled = history.size > 0
        // Same conditions that hintClick checks before using a hint.
        hintButton.isEnabled = selectedCell != null && selectedCell.state != GameItem.CellState.DISABLED && SettingsStore.hintCount > 0
        hintsLabel.text = SettingsStore.hintCount.toString()

        // A win needs a number in every cell and no ERROR state; unless fool is on, this tests for
        // conflicts only, not agreement with solution.
        var finished = true
        for (g in gameState) {
                if (g.state == GameItem.CellState.ERROR || g.number == 0)
                    finished = false
        }
        this.finished = finished
        if (finished) {
            // Resets the stored game to defaultSave and stops the clock before the win is
            // recorded.
            SettingsStore.save = SettingsStore.defaultSave
            if(timerHandle!=null)
                Stage.juggler.remove(timerHandle!!)
            timerHandle = null
            // Harder difficulties award more hints; an unknown difficulty gets none, and its times
            // go to the easy table.
            val bonusHints = when (difficulty) {
                "normal" -> 1
                "hard" -> 2
                "veryhard" -> 3
                else -> 0
            }
            SettingsStore.hintCount = SettingsStore.hintCount + bonusHints
            val records = when (difficulty) {
                "normal" -> SettingsStore.statisticsNormal
                "hard" -> SettingsStore.statisticsHard
                "veryhard" -> SettingsStore.statisticsVeryHard
                else -> SettingsStore.statisticsEasy
            }
            // Keep the three best times, fastest first
            val recordCount = records.size
            var inserted = false
            // Inserts before the first record with a longer time and trims the list to three; a
            // record without a time counts as 0 and is never beaten. For example, 100, 200, 300
            // with 150 becomes 100, 150, 200, and an equal time does not go ahead of the existing
            // one.
            for (i in 0 until recordCount) {
                val record = records[i]
                if (elapsedSeconds < (record["time"] ?: 0L)) {
                    records.add(i, hashMapOf("date" to System.currentTimeMillis(), "time" to elapsedSeconds.toLong()))
                    if (records.size > 3)
                        records.removeAt(records.size - 1)
                    inserted = true
                    break
                }
            }
            // A time slower than every record is appended only while fewer than three are stored.
            if (records.size < 3 && !inserted)
                records.add(hashMapOf("date" to System.currentTimeMillis(), "time" to elapsedSeconds.toLong()))
            SettingsStore.saveSettings(context)
            // The event reports the bonus hints just awarded, not the new total.
            dispatchEvent(Event(this, "WinMenu", hashMapOf(
                    "difficulty" to difficulty,
                    "time" to elapsedSeconds,
                    "hints" to bonusHints
            )))
        }
    }

    private fun keepScreenOn() {
        (context as MainActivity).window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    fun canExit(): Boolean = true

    /**
     * Restores the map, then resets the view; onReset must come second because it redraws from the
     * restored gameState and solution.
     */
    fun loadState(params: Map<String, Any?>) {
        restoreState(params)
        onReset()
    }

    override fun onResume() {
        super.onResume()
        // Starts the clock and keeps its handle; the keep-screen-on flag is set on the UI thread
        // only when SettingsStore.screen is on.
        timerHandle = Stage.juggler.add(1000f, this::onTimerTick, 0)
        if (context is MainActivity && SettingsStore.screen)
            context.runOnUiThread(this::keepScreenOn)
    }

    /**
     * Reapplies the current Palette colours to the labels, buttons, board and block panels built
     * in init.
     */
    override fun onRefresh() {
        super.onRefresh()
        hintsLabel.color = Palette.buttonNormal
        timerLabel.color = Palette.numberDisabled
        boardView.color = Palette.boardLineBold
        pauseButton.updateVisuals()
        undoButton.updateVisuals()
        hintButton.updateVisuals()
        blockViews.forEach { it.color = Palette.boardLineNormal }
        numberPanelCells.forEach {it.updateVisuals() }
        pencilPanelCells.forEach { it.updateVisuals() }
    }

    /**
     * Stops the clock and clears the screen-on flag. An unfinished game is then written to
     * SettingsStore.save in the shape restoreState reads, and saved.
     */
    override fun onPause() {
        super.onPause()
        if (timerHandle != null)
            Stage.juggler.remove(timerHandle!!)
        if (context is MainActivity)
            context.runOnUiThread(this::clearKeepScreenOn)
        if (!finished) {
            SettingsStore.save = (mapOf(
                    "difficulty" to difficulty,
                    "level" to level,
                    "game" to gameState,
                    "solution" to solution,
                    "time" to elapsedSeconds,
                    "history" to history
            ))
            SettingsStore.saveSettings(context)
        }
    }

    /**
     * Clears finished and the selection, shows the restored elapsedSeconds, and redraws the board.
     */
    override fun onReset() {
        super.onReset()
        finished = false
        timerLabel.text = getElapsedTimeString()
        selectedCell = null
        refreshBoard()
    }
}
