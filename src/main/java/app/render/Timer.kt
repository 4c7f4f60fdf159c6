package app.render

/** Simple timer holding a listener and a delay, advanced by [update].   */
class Timer(private val duration: Float, private val listener: () -> Unit, private val repeatCount: Int) {
    /** Accumulated time.  */
    private var elapsed = 0f
    private var count = 0

    /** Is timer still alive. False once the timer is stopped.  */
    private var running = true

    /** Stop timer.  */
    fun stop() {
        running = false
    }

    /**
     * Process timer.
     * @param deltaTime time elapsed from previous update
     * @return false once repeatCount ticks have fired
     */
    fun update(deltaTime: Float): Boolean {
        if (running) {
            elapsed += deltaTime
            // At most one tick fires per update, and the remainder carries over. With duration 1
            // and delta 2.5, one tick fires, elapsed becomes 1.5, and the next update ticks again.
            if (elapsed > duration) {
                elapsed -= duration
                listener.invoke()
                // A repeatCount of 0 or less never returns false, so the timer runs until it is
                // stopped.
                if (repeatCount > 0 && ++count == repeatCount) {
                    return false
                }
            }
        }
        return true
    }

}
