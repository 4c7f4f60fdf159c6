/*
 * Tracks one of three states and shows it by setting the alpha of the three state backgrounds; the
 * focused background always stays hidden. Touches arrive through its own touch listener. A press
 * sets PRESSED, sliding off returns to NORMAL, and an end while still PRESSED dispatches click.
 * isEnabled forces NORMAL or DISABLED. Every real state change calls updateVisuals, which
 * subclasses override.
 */
package app.render

/**
 * Shows the background of its state behind [content] and dispatches "click" when a touch that
 * began on it ends on it.
 */
open class Button(
    parent: DisplayObjectContainer?,
    val normalBackground: DisplayObject,
    val pressedBackground: DisplayObject,
    val disabledBackground: DisplayObject,
    val focusedBackground: DisplayObject?,
    val content: DisplayObject?
) : DisplayObjectContainer() {

    enum class State { NORMAL, PRESSED, DISABLED }

    var state = State.NORMAL
        private set

    /**
     * Enabling always resets the state to NORMAL, even from PRESSED. Setting the current state
     * again changes nothing, because setState ignores equal states.
     */
    var isEnabled = true
        set(value) {
            field = value
            setState(if (value) State.NORMAL else State.DISABLED)
        }

    init {
        // Added in this order, so the content draws over every background. A null focused
        // background or content is skipped.
        for (child in listOfNotNull(normalBackground, pressedBackground, disabledBackground, focusedBackground, content)) {
            addChild(child)
        }
        showBackground()
        parent?.addChild(this)
        addListener("touch", ::touch)
    }

    private fun showBackground() {
        normalBackground.alpha = if (state == State.NORMAL) 1f else 0f
        pressedBackground.alpha = if (state == State.PRESSED) 1f else 0f
        disabledBackground.alpha = if (state == State.DISABLED) 1f else 0f
        focusedBackground?.alpha = 0f
    }

    /** Shows the background of the current state; subclasses also take the palette's colours. */
    open fun updateVisuals() {
        showBackground()
    }

    private fun setState(value: State) {
        if (state != value) {
            state = value
            updateVisuals()
        }
    }

    private fun touch(event: Event): Boolean {
        // Returning false for other events and while disabled lets the dispatcher offer them to
        // later listeners.
        if (event !is PhaseEvent || state == State.DISABLED) {
            return false
        }
        when (event.phase) {
            TouchPhase.BEGUN -> setState(State.PRESSED)
            // A non-empty hitTest means the point is still over the button, so sliding back on
            // restores the pressed look.
            TouchPhase.MOVED -> setState(if (hitTest(event.x, event.y).isNotEmpty()) State.PRESSED else State.NORMAL)
            TouchPhase.ENDED -> {
                // Read before setState resets the state to NORMAL.
                val clicked = state == State.PRESSED
                setState(State.NORMAL)
                if (clicked) {
                    dispatchEvent(Event(this, "click"))
                }
            }
            TouchPhase.CANCELED -> setState(State.NORMAL)
        }
        return true
    }
}
