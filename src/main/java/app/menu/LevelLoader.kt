package app.menu

import android.content.Context
import java.nio.charset.Charset
import java.util.Random

class LevelLoader(private val context: Context) {

    /**
     * Parses the 81 cells from the given string and returns them as a list.
     */
    private fun parseCells(s: String): List<GameItem> {
        // Each of the first 81 characters must be a single digit, or toInt throws; a string
        // shorter than 81 throws from substring.
        val cells = ArrayList<GameItem>()
        for (i in 0..80) {
            var state = GameItem.CellState.NORMAL
            val value = s.substring(i, i + 1).toInt()
            // Nonzero digits are given clues and become DISABLED; a zero marks an empty, editable
            // cell.
            if (value != 0) {
                state = GameItem.CellState.DISABLED
            }
            cells.add(GameItem(value, state, ArrayList()))
        }
        return cells
    }

    /**
     * Loads a level and its solution from the given asset.
     */
    private fun loadLevel(path: String, level: Int): Map<String, Any?> {
        val puzzleStream = context.assets.open(path)
        // Solutions sit in a parallel asset named with an added "s" and are read in step with the
        // puzzle records.
        val solutionStream = context.assets.open(path + "s")
        val puzzleBuffer = ByteArray(82)
        val solutionBuffer = ByteArray(82)
        // Each level takes 82 bytes; read up to the requested one.
        for (i in 0..level) {
            // The loop runs level + 1 times, so the buffers end on record number level; for level
            // 2 they hold bytes 164 to 245. Only the first 81 bytes of each are parsed.
            puzzleStream.read(puzzleBuffer, 0, puzzleBuffer.size)
            solutionStream.read(solutionBuffer, 0, solutionBuffer.size)
        }
        puzzleStream.close()
        solutionStream.close()
        return mapOf(
            "difficulty" to path,
            "level" to level,
            "game" to parseCells(String(puzzleBuffer, Charset.forName("UTF-8"))),
            "solution" to parseCells(String(solutionBuffer, Charset.forName("UTF-8"))),
            "time" to 0,
            "history" to ArrayList<Map<String, Any?>>()
        )
    }

    /**
     * Loads an easy random or non-random level.
     */
    fun loadEasy(index: Int? = null): Map<String, Any?> {
        // A null or out-of-range index falls back to a random level in 0..1074, seeded from the
        // clock.
        val level = if (null != index && index in 0 until 1075) index else Random(System.currentTimeMillis()).nextInt(1075)
        return loadLevel("easy", level)
    }

    /**
     * Loads a normal random or non-random level.
     */
    fun loadNormal(index: Int? = null): Map<String, Any?> {
        val level = if (null != index && index in 0 until 1000) index else Random(System.currentTimeMillis()).nextInt(1000)
        return loadLevel("normal", level)
    }

    /**
     * Loads a hard random or non-random level.
     */
    fun loadHard(index: Int? = null): Map<String, Any?> {
        val level = if (null != index && index in 0 until 1000) index else Random(System.currentTimeMillis()).nextInt(1000)
        return loadLevel("hard", level)
    }

    /**
     * Loads a very hard random or non-random level.
     */
    fun loadVeryHard(index: Int? = null): Map<String, Any?> {
        val level = if (null != index && index in 0 until 1835) index else Random(System.currentTimeMillis()).nextInt(1835)
        return loadLevel("veryhard", level)
    }
}
