/*
 * A singleton that runs the frame loop: each pass advances the display tree, transitions and
 * timers by the elapsed time, dispatches touches queued since the last pass, asks the surface to
 * render when the root is dirty, then sleeps out the rest of a 1/60 s frame. Touch input and
 * lifecycle callbacks take the same lock as the loop body, so they never interleave with an
 * update. It also keeps a service registry looked up by exact class.
 */
package app.render

import android.view.MotionEvent
import kotlin.reflect.KClass

object Stage : EventDispatcher() {

    var scene = ViewportManager()
        private set
    var transitions = TransitionManager()
        private set
    var juggler = TimerManager()
        private set


    private var elapsedTime = 0L
    private var frameCount = 0L
    var running = false
    var surface: SurfaceHandler? = null

    private var label = ""
    val lock = Object()

    private var surfaceDirty = false
    fun setSurfaceDirty(value: Boolean) {
        surfaceDirty = value
    }

    private val pendingTouches = mutableListOf<PhaseEvent>()

    /**
     * A BEGUN touch cancels the node holding the previous gesture, then offers the touch to hit
     * nodes from last to first; the first whose dispatch returns true owns the gesture. Later
     * phases go only to that owner, and a refusal cancels it.
     */
    private fun dispatchTouch(eventObject: PhaseEvent) {
        // Screen pixels divided by scale give scene units.
        val xPosition = eventObject.x / scene.scale
        val yPosition = eventObject.y / scene.scale
        val currentNode = scene.currentNode

        if (eventObject.phase == TouchPhase.BEGUN) {
            currentNode?.dispatchEvent(PhaseEvent(currentNode, "touch", TouchPhase.CANCELED, xPosition, yPosition))
            scene.currentNode = null
            val nodes = scene.root.hitTest(xPosition, yPosition)

            for (i in nodes.size - 1 downTo 0) {
                val node = nodes[i]
                val touchEvent = PhaseEvent(node, "touch", eventObject.phase, xPosition, yPosition)
                val success = node.dispatchEvent(touchEvent)
                if (success) {
                    scene.currentNode = node
                    break
                }
            }
        } else {
            if (currentNode != null) {
                val touchEvent =
                    PhaseEvent(currentNode, "touch", eventObject.phase, xPosition, yPosition)
                val success = currentNode.dispatchEvent(touchEvent)
                if (!success) {
                    val cancelEvent =
                        PhaseEvent(currentNode, "touch", TouchPhase.CANCELED, xPosition, yPosition)
                    currentNode.dispatchEvent(cancelEvent)
                    scene.currentNode = null
                }
            }
        }


        if (eventObject.phase == TouchPhase.ENDED || eventObject.phase == TouchPhase.CANCELED) {
            scene.currentNode = null
        }
    }


    private val services = mutableListOf<Any>()
    /**
     * Duplicates are kept; getService returns the earliest exact class match, so a subclass is not
     * found under its superclass.
     */
    fun register(service: Any) {
        services.add(service)
    }

    fun runLoop() {
        var timeBefore = System.nanoTime()

        // Touches queued before the loop started are dropped.
        pendingTouches.clear()

        while (running) {
            val timeNow = System.nanoTime()
            // After scaling, a 33.3 ms gap, two frames, gives about 32 units.
            val delta = timeNow - timeBefore
            elapsedTime += delta
            frameCount++

            val minFPS = 60
            // elapsed time scaled to 16 units per 60 fps frame
            val passedTime = ((1000 / minFPS) * (delta.toDouble() / (1000_000_000L / minFPS))).toFloat()

            synchronized(lock) {
                scene.root.advanceTime(passedTime)
                transitions.advance(passedTime)
                juggler.update(passedTime)


                for (eventObject in pendingTouches) {
                    dispatchTouch(eventObject)
                }
                pendingTouches.clear()


                // Rendering is requested only after a change in the tree; a flagged surface is
                // prepared first.
                val needsRender = scene.root.dirty
                if (needsRender) {
                    if (surfaceDirty) {
                        surface?.prepare()
                        surfaceDirty = false
                    }
                    surface?.requestRender()
                }


            }

            if (running) {
                // Milliseconds left in the frame: 5 ms of work leaves 11, and an overrun prints a
                // lag line and sleeps 0.
                val remainingMillis = (timeNow - System.nanoTime() + 1000_000_000L / minFPS) / 1000_000
                val sleepMillis = if (remainingMillis < 0) {
                    println("lag $remainingMillis")
                    0L
                } else remainingMillis
                Thread.sleep(sleepMillis)
            }
            timeBefore = timeNow
        }
    }


    fun getService(kClass: KClass<*>): Any? {
        var found: Any? = null
        for (service in services) {
            if (service::class == kClass) {
                found = service
                break
            }
        }
        return found
    }

    fun onBackPressed(): Boolean {
        synchronized(lock) {
            return dispatchEvent(Event(this, "back"))
        }
    }

    /**
     * Listeners still receive the event before being cleared; the managers are replaced with new
     * ones.
     */
    fun onApplicationDestroy(): Boolean {
        synchronized(lock) {
            dispatchEvent(Event(this, "applicationDestroy"))

            scene = ViewportManager()
            transitions = TransitionManager()
            juggler = TimerManager()

            services.clear()
            listeners.clear()
            return true
        }
    }

    fun onApplicationResume(): Boolean {
        synchronized(lock) {
            return dispatchEvent(Event(this, "applicationResume"))
        }
    }

    fun onApplicationSuspend(): Boolean {
        synchronized(lock) {
            // runLoop exits after its current pass, and onTouch drops input from now on.
            running = false
            return dispatchEvent(Event(this, "applicationSuspend"))
        }
    }

    /**
     * Coordinates stay in screen pixels until dispatch; any action besides down, up or move, such
     * as a second pointer, counts as a cancel.
     */
    fun onTouch(action: Int, x: Float, y: Float) {
        if (running) {
            // Touches arriving while not running are dropped.
            val phase = when (action) {
                MotionEvent.ACTION_DOWN -> TouchPhase.BEGUN
                MotionEvent.ACTION_UP -> TouchPhase.ENDED
                MotionEvent.ACTION_MOVE -> TouchPhase.MOVED
                else -> TouchPhase.CANCELED
            }
            synchronized(lock) {
                pendingTouches.add(PhaseEvent(this, "touch", phase, x, y))
            }
        }
    }
}
