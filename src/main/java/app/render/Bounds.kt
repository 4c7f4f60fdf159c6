/*
 * A box given by its centre. Right, top and bottom are half a size away from it, with y growing
 * downward, so top is less than bottom.
 */
package app.render

/** Box centred on x and y. */
data class Bounds(var x: Float, var y: Float, var width: Float, var height: Float) {
    val right: Float
        get() = x + width * 0.5f
    val top: Float
        get() = y - height * 0.5f
    val bottom: Float
        get() = y + height * 0.5f
}
