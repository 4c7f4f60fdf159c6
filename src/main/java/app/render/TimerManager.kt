package app.render

/** Manager for [Timer].  */
class TimerManager {
    /** All registered [app.render.Timer]s.  */
    private val timers: MutableList<Timer> = ArrayList()

    /**
     * Process all timers with [Timer.update]. Timers that are done are stopped and removed.
     * @param deltaTime time elapsed since the previous update
     */
    fun update(deltaTime: Float) {
        // Walks a copy, so a listener may call add or remove on this manager during update. A
        // timer added there is first updated on the next call.
        val iterator = timers.toList().iterator()
        while (iterator.hasNext()) {
            val timer = iterator.next()
            // A timer stopped directly returns true and stays listed until remove is called.
            if (!timer.update(deltaTime)) {
                timer.stop()
                timers.remove(timer)
            }
        }
    }

    /**
     * Add timer.
     * @param duration delay between ticks
     * @param listener timer callback, cannot be null
     * @param repeatCount how much ticks to run, 0 or less for no limit
     * @return started timer
     */
    fun add(duration: Float, listener: () -> Unit, repeatCount: Int): Timer {
        val timer = Timer(duration, listener, repeatCount)
        timers.add(timer)
        return timer
    }

    /**
     * Remove timer.
     */
    fun remove(timerObject: Timer) {
        // The timer is stopped first, so a caller still holding it sees an inert timer.
        timerObject.stop()
        timers.remove(timerObject)
    }

}
