package app.menu

import android.opengl.GLES20
import app.menu.GameItem.CellState
import app.render.Color
import app.render.DisplayObjectContainer
import app.render.Event
import app.render.Panel
import app.render.PhaseEvent
import app.render.Stage
import app.render.TextureRegion
import app.render.TouchPhase
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/** Интерфейсный вид ячейки: следит за своим состоянием и подсветкой. */
class SudokuCell(
    parent: DisplayObjectContainer,
    index: Int,
    x: Float,
    y: Float,
    value: Int,
    notes: List<Number>,
    state: CellState,
) : Panel(parent, x, y, LayoutScale.cellSize, LayoutScale.cellSize, Color()) {
    /** Совпадает ли число ячейки с числом выделенной ячейки. */
    var equalHighlighted: Boolean = false
        set(value) {
            // Marks dirty only on an actual change, so repeated assignments cost no redraw; the
            // three flags below follow the same rule.
            if (field != value) { field = value; markDirty(true) }
        }
    /** Выделена ли ячейка. */
    var selected: Boolean = false
        set(value) {
            if (field != value) { field = value; markDirty(true) }
        }
    /** Находится ли ячейка на выбранной линии. */
    var lineHighlighted: Boolean = false
        set(value) {
            if (field != value) { field = value; markDirty(true) }
        }
    /** Находится ли ячейка в выбранном блоке. */
    var blockHighlighted: Boolean = false
        set(value) {
            if (field != value) { field = value; markDirty(true) }
        }
    val index: Int = index
    /** Цифра ячейки 1..9; при 0 ячейка показывает заметки. */
    var value: Int = value
        set(value) {
            // There is no equality check, so every assignment reloads the texture and the color.
            // The field is set first because chooseNumberColor reads it.
            field = value
            setTexture(
                if (value == 0) {
                    Icons.notes
                } else {
                    // Digits are 1-based: value 1 uses numbers[0]. A negative value fails on the
                    // index.
                    Icons.numbers[value - 1]
                }
            )
            color = chooseNumberColor()
            markDirty(true)
        }
    var notes: List<Number> = notes
    /** Список заметок, которые нужно показать приглушёнными. */
    var dimmedNotes: List<Number> = ArrayList<Number>()
        set(value) {
            if (field != value) { field = value; markDirty(true) }
        }
    var state: CellState = state
        set(value) {
            field = value
            color = chooseNumberColor(); markDirty(true)
        }
    /**
     * Property initializers skip the value setter, so the texture is picked here by the same rule.
     */
    private var texture: TextureRegion = if (value == 0) Icons.notes else Icons.numbers[value - 1]
    /**
     * Metrics are copied once at construction, so later changes to the shared Metrics are not seen
     * by this cell.
     */
    private var matrixLocation: Int = getMetrics().matrixLocation
    private var offsetLocation: Int = getMetrics().offsetLocation
    private var scaleLocation: Int = getMetrics().scaleLocation
    private var positionLocation: Int = getMetrics().positionLocation
    private var alphaLocation: Int = getMetrics().alphaLocation
    private var numberColorLocation: Int = getMetrics().numberColorLocation
    private var programId: Int = getMetrics().programId
    private var glyphLocation: Int = getMetrics().glyphLocation
    private var samplerLocation: Int = getMetrics().samplerLocation
    private var colorLocation: Int = getMetrics().colorLocation
    private var tintLocation: Int = getMetrics().tintLocation
    private var noteColorLocation1: Int = getMetrics().noteColorLocation1
    private var noteColorLocation2: Int = getMetrics().noteColorLocation2
    private var noteColorLocation3: Int = getMetrics().noteColorLocation3
    private val componentCount: Int = 2
    /**
     * Each vertex is two floats of 4 bytes, so 8 bytes.
     */
    private val stride: Int = 2 * 4
    /**
     * Four corners from (u0,v0) to (u3,v3), 8 floats in all. setTexture rewrites them in this same
     * order.
     */
    private val vertices: FloatArray =
        floatArrayOf(
            texture.u0, texture.v0,
            texture.u0, texture.v3,
            texture.u3, texture.v0,
            texture.u3, texture.v3,
        )
    /**
     * GL reads client-side arrays from a direct buffer in native byte order: 8 floats take 32
     * bytes. The buffer is rewound so reads start at the first vertex.
     */
    private val vertexBuffer: FloatBuffer =
        ByteBuffer
            .allocateDirect(vertices.size * Float.SIZE_BYTES)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .apply {
                put(vertices)
                position(0)
            }


    init {
        addListener("touch") { event ->
            handleTouch(event)
        }
    }



    /** При движении проверяет, остаётся ли касание внутри ячейки; при отпускании рассылает "cellClick". */
    private fun handleTouch(event: Event): Boolean {
        if (event is PhaseEvent) {
            when (event.phase) {
                TouchPhase.MOVED -> {
                    // The horizontal bound comes from the touch's x and the vertical one
                    // from its y. With x = 100, width = 40 and pivotX = 0.5, the accepted range is
                    // 80..120.
                    return event.x >= x - width * pivotX &&
                        event.x <= x + width * pivotX &&
                        event.y >= y - height * pivotY &&
                        event.y <= y + height * pivotY
                }
                TouchPhase.ENDED -> {
                    // Every release dispatches cellClick, even if the touch left the cell.
                    dispatchEvent(Event(this, "cellClick"))
                }
                else -> Unit
            }
        }
        return true
    }

    private fun chooseBackgroundColor(): Color =
        when {
            // Priority goes top down. The equal-number color needs equalNumbers and wins over
            // selection only when lines is on.
            equalHighlighted && (SettingsStore.equalNumbers && (!selected || SettingsStore.lines)) -> Palette.cellEqualHighlighted
            selected -> Palette.cellSelected
            blockHighlighted && SettingsStore.lines -> Palette.cellBlockHighlighted
            lineHighlighted && SettingsStore.lines -> Palette.cellLineHighlighted
            else -> Palette.cellNormal
        }

    /**
     * Creates and registers a Metrics when the stage has none.
     */
    private fun getMetrics(): Metrics =
        Stage.getService(Metrics::class) as Metrics? ?: Metrics().also { Stage.register(it) }

    /**
     * A notes cell ignores state. ERROR looks like NORMAL when errorNumbers is off, and any
     * other state is drawn disabled.
     */
    private fun chooseNumberColor(): Color =
        if (value == 0) {
            Palette.noteNormal
        } else if (state == CellState.NORMAL || (state == CellState.ERROR && !SettingsStore.errorNumbers)) {
            if (SettingsStore.editNumbers) {
                Palette.numberNormal
            } else {
                Palette.numberDisabled
            }
        } else if (state == CellState.ERROR && SettingsStore.errorNumbers) {
            Palette.numberError
        } else {
            Palette.numberDisabled
        }

    fun setTexture(newTexture: TextureRegion) {
        if (texture != newTexture) {
            texture = newTexture

            vertices[0] = texture.u0; 
            vertices[1] = texture.v0
            vertices[2] = texture.u0; 
            vertices[3] = texture.v3
            vertices[4] = texture.u3; 
            vertices[5] = texture.v0
            vertices[6] = texture.u3; 
            vertices[7] = texture.v3

            // put writes from the current position, which is 0 after the last rewind. Rewinding
            // again lets GL read all 8 floats.
            vertexBuffer.put(vertices)
            vertexBuffer.position(0)
            markDirty(true)
        }
    }

    override fun updateSize() {
        super.updateSize()
        // Leaves the glyph attribute disabled and the scene's quad buffer bound.
        GLES20.glDisableVertexAttribArray(glyphLocation)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, Stage.scene.quadBuffer[0])
    }

    override fun prepareDraw() {
        super.prepareDraw()
        // A client-side array is read only when no array buffer is bound.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        vertexBuffer.position(0)
        GLES20.glVertexAttribPointer(glyphLocation, componentCount, GLES20.GL_FLOAT, false, stride, vertexBuffer)
        GLES20.glEnableVertexAttribArray(glyphLocation)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.textureId)
        GLES20.glUniform1i(samplerLocation, 0)

        val cellColor = chooseBackgroundColor()
        // Alpha is always 1.
        GLES20.glUniform4f(colorLocation, cellColor.red, cellColor.green, cellColor.blue, 1f)

        GLES20.glUniform4f(tintLocation, texture.u1, texture.v1, texture.u2, texture.v2)

        if (value == 0) {
            // One slot per note 1..9, sent as three rows of three. A note sets its slot to 1 and a
            // dimmed note scales it to 0.6, while a dimmed number without a note stays 0. A note
            // outside 1..9 fails on the index.
            val notesArray = mutableListOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
            notes.forEach { notesArray[it.toInt() - 1] = 1f }
            dimmedNotes.forEach { notesArray[it.toInt() - 1] *= 0.6f }
            GLES20.glUniform3f(noteColorLocation1, notesArray[0], notesArray[1], notesArray[2])
            GLES20.glUniform3f(noteColorLocation2, notesArray[3], notesArray[4], notesArray[5])
            GLES20.glUniform3f(noteColorLocation3, notesArray[6], notesArray[7], notesArray[8])
        } else {
            // A numbered cell sets all nine slots to 1.
            GLES20.glUniform3f(noteColorLocation1, 1f, 1f, 1f)
            GLES20.glUniform3f(noteColorLocation2, 1f, 1f, 1f)
            GLES20.glUniform3f(noteColorLocation3, 1f, 1f, 1f)
        }
    }

    override fun drawPositionLocation(): Int = positionLocation

    override fun drawScaleLocation(): Int = scaleLocation

    override fun drawAlphaLocation(): Int = alphaLocation

    override fun drawColorLocation(): Int = numberColorLocation

    override fun drawProgram(): Int = programId

    override fun drawOffsetLocation(): Int = offsetLocation

    override fun drawMatrixLocation(): Int = matrixLocation

    companion object {
        fun dispatchTouch(cell: SudokuCell, event: Event): Boolean =
            cell.handleTouch(event)
    }
}
