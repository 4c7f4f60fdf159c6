package app.render

/** RGBA colour with components from 0 to 1. */
data class Color(val red: Float, val green: Float, val blue: Float, val alpha: Float) {
    /** Opaque black. */
    constructor() : this(0f, 0f, 0f, 1f)

    /** Channels from 0 to 255, alpha from 0 to 1. */
    constructor(red: Int, green: Int, blue: Int, alpha: Float = 1f) : this(red / 255f, green / 255f, blue / 255f, alpha)
}
