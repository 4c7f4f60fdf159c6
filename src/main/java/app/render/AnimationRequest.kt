/*
 * Interpolates up to ten node properties for a timed transition. update adds up the elapsed time
 * and writes nothing until the delay has passed. After that it captures the current values once
 * and blends each non-null target from them by the eased progress. targets, read and write are
 * matched by index, so their order of properties must stay identical.
 */
package app.render

/**
 * Tween of [instance] towards the given values, run by TransitionManager. Times are in
 * milliseconds; a null target leaves that property alone. Start values are read when the delay
 * has passed, so a request may be queued before the node is placed.
 */
class AnimationRequest(
    val instance: DisplayObject,
    private val duration: Long,
    private val delay: Long = 0L,
    private val x: Float? = null,
    private val y: Float? = null,
    private val left: Float? = null,
    private val top: Float? = null,
    private val width: Float? = null,
    private val height: Float? = null,
    private val scaleX: Float? = null,
    private val scaleY: Float? = null,
    private val rotation: Float? = null,
    private val alpha: Float? = null,
    private val easing: Easing? = null,
    onComplete: ((DisplayObject) -> Unit)? = null
) {
    /** Run with [argument] once the request is finished. */
    val callback = onComplete
    /**
     * Always the animated node itself.
     */
    val argument: DisplayObject
        get() = instance

    private var elapsed = 0f
    /**
     * Null until the first update after the delay. It is captured once so this request's own
     * writes don't move the starting point.
     */
    private var from: FloatArray? = null

    /**
     * A new array on every read. Indices 0 to 9 line up with read and write.
     */
    private val targets: Array<Float?>
        get() = arrayOf(x, y, left, top, width, height, scaleX, scaleY, rotation, alpha)

    private fun read(): FloatArray {
        val o = instance
        return floatArrayOf(o.x, o.y, o.left, o.top, o.width, o.height, o.scaleX, o.scaleY, o.rotation, o.alpha)
    }

    private fun write(index: Int, value: Float) {
        val o = instance
        // Any index above 8 falls to else, which writes alpha.
        when (index) {
            0 -> o.x = value
            1 -> o.y = value
            2 -> o.left = value
            3 -> o.top = value
            4 -> o.width = value
            5 -> o.height = value
            6 -> o.scaleX = value
            7 -> o.scaleY = value
            8 -> o.rotation = value
            else -> o.alpha = value
        }
    }

    /** Advances by [delta] milliseconds; false once the target values are reached. */
    fun update(delta: Float): Boolean {
        elapsed += delta
        if (elapsed < delay) {
            return true
        }
        val start = from ?: read().also { from = it }
        // A zero or negative duration jumps straight to the target. For example, duration 200,
        // delay 100 and elapsed 200 give t 0.5.
        val t = if (duration <= 0L) 1f else ((elapsed - delay) / duration).coerceAtMost(1f)
        val k = (easing ?: Easing.LINEAR).apply(t)
        targets.forEachIndexed { index, target ->
            if (target != null) {
                // At t 1 the exact target is written, so rounding can't leave a small gap. For
                // example, x moving from 10 to 30 with k 0.75 becomes 25.
                write(index, if (t >= 1f) target else start[index] + (target - start[index]) * k)
            }
        }
        // Returns false on the same call that writes the final values.
        return t < 1f
    }
}
