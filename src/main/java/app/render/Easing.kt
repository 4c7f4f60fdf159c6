/*
 * For example, at t 0.5 LINEAR gives 0.5, OUT_QUAD gives 0.75 and IN_OUT_QUAD gives 0.5. All three
 * map 0 to 0 and 1 to 1.
 */
package app.render

/** Maps the linear progress of a transition, from 0 to 1, to its eased progress. */
enum class Easing {
    LINEAR,
    OUT_QUAD,
    IN_OUT_QUAD;

    fun apply(t: Float): Float = when (this) {
        LINEAR -> t
        OUT_QUAD -> t * (2f - t)
        IN_OUT_QUAD -> if (t < 0.5f) 2f * t * t else -1f + (4f - 2f * t) * t
    }
}
