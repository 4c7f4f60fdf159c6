package app.menu

import app.render.Card
import app.render.DisplayObjectContainer
import app.render.DisplayObject
import app.render.Event
import app.render.PhaseEvent
import app.render.ShaderSprite
import app.render.Stage
import app.render.TouchPhase
import app.render.AnimationRequest
import app.render.Easing
import kotlin.math.abs

/**
 * Slider, which is moved and turned on or off by user.
 */
class ToggleSwitch(
    owner: DisplayObjectContainer?,
    private var on: Boolean
): DisplayObjectContainer() {

    /**
     * States of the [ToggleSwitch].
     */
    private enum class ToggleState {
        NORMAL,
        PRESSED
    }
    // Track of the slider.
    private val track: Card
    // Knob of the slider.
    private val knob: ShaderSprite
    // Max offset of the knob.
    private val maxOffset: Float = 0.5f * LayoutScale.maxHeight - LayoutScale.switchKnobInset - LayoutScale.switchKnobRadius
    // Information about target point of press.
    private var pressY: Float = 0.0f
    private var pressX: Float = 0.0f
    private var lastX: Float = 0.0f
    // Current state of the slider.
    private var state: ToggleState = ToggleState.NORMAL

    init {
        // Make toggle switch a child of owner's object.
        parent = owner
        owner?.addChild(this)
        // Create the track of the slider.
        track = Card(
            this,
            0.0f,
            0.0f,
            LayoutScale.maxHeight,
            LayoutScale.switchTrackHeight,
            LayoutScale.switchTrackHeight * 0.5f,
            if (on) Palette.switchBackgroundOn else Palette.switchBackgroundOff
        )
        // maxOffset is half the track width less switchKnobInset and switchKnobRadius, so at either
        // end the knob's edge stays one switchKnobInset inside the track. The knob starts at +maxOffset when on
        // and -maxOffset when off.
        knob = ShaderSprite(
            this,
            if (on) maxOffset else -maxOffset,
            0.0f,
            LayoutScale.switchKnobRadius,
            Palette.switchButtonNormal
        )
        addListener("touch", ::touch)
    }

    /**
     * Method is called when touch starts on the slider.
     * [e] - the event, when the [PhaseEvent] of beginning of the touch is dispatched.
     */
    private fun onBegin(e: PhaseEvent): Boolean {
        // Set points of the beginning of the touch as the pressed point, last correct position of the touch and make slider 'PRESSED'.
        setState(ToggleState.PRESSED)
        // So far we don't know direction of scrolling, so those points doesn't have any value but starting point of the touch.
        pressY = e.y
        // y is the coordinate onMove checks against the 10-unit hand-off threshold.
        // x is the one the knob follows, so pressX and lastX both start from it.
        pressX = e.x
        lastX = e.x
        return true
    }

    /**
     * Method is called when touch is being moved on the slider.
     * [e] - the event, when the [PhaseEvent] of moving of the touch is dispatched.
     */
    private fun onMove(e: PhaseEvent): Boolean {
        // The knob follows the finger only while the slider is 'PRESSED'.
        if (state == ToggleState.PRESSED) {
            // Touch has moved too far across the slider: the gesture is handed over to scrolling.
            if (abs(e.y - pressY) > 10.0f) {
                // State of the slider becomes 'NORMAL'.
                setState(ToggleState.NORMAL)
                // Move the knob back to the position of the current value.
                animateKnob()
                // Dispatch that scrolling takes the focus and pass the touch event [e].
                dispatchEvent(Event(this, "scrollTakeFocus", mapOf("touch" to e)))
                // The state is already NORMAL here, so the later move, end and cancel phases of
                // this touch all return false.
                return true
            }
            // Move the knob along with the touch.
            knob.x += (e.x - lastX)
            // Limit position of knob by one bound of slider.
            if(knob.x > maxOffset) {
                knob.x = maxOffset
            }
            // Limit position of knob by the other bound of slider.
            else if(knob.x < -maxOffset) {
                knob.x = -maxOffset
            }
            // This is updated even after clamping, so reversing direction moves the knob off the
            // bound at once instead of first undoing the overshoot.
            lastX = e.x
            return true
        }
        // Returning false leaves the event unconsumed when the touch is no longer tracked by the
        // switch.
        return false
    }

    /**
     * Method is called when touch ends on the slider.
     * [e] - the event, when the [PhaseEvent] of end of the touch is dispatched.
     */
    private fun onEnd(e: PhaseEvent): Boolean {
        // The touch counts only if the slider is 'PRESSED'.
        if (state == ToggleState.PRESSED) {
            /* Removing 'PRESSED' state for the slider and revert state of slider */
            setState(ToggleState.NORMAL)
            // A touch that ends while still pressed always flips the value, whatever the knob
            // position. setOn then animates the knob to the new side.
            setOn(!on)
            return true
        }
        return false
    }

    /**
     * Method is called when touch is cancelled on the slider.
     * [e] - the event, when the [PhaseEvent] of cancelling of the touch is dispatched.
     */
    private fun onCancel(e: PhaseEvent): Boolean {
        // The touch counts only if the slider is 'PRESSED'.
        if (state == ToggleState.PRESSED) {
            // Removing 'PRESSED' state for the slider.
            setState(ToggleState.NORMAL)
            // The value is switched if the touch has moved towards the opposite value.
            val forward = e.x - pressX < 0 && on ||
                    e.x - pressX > 0 && !on
            // For example, if on with pressX 100 and the touch at x 80, the delta is -20 and the
            // value turns off. A zero delta is never forward and snaps back.
            if(forward) {
                setOn(!on)
            } else {
                animateKnob()
            }
            return true
        }
        return false
    }

    /**
     * The method handles `Touch` event of the toggle.
     */
    private fun touch(event: Event): Boolean {
        if (event is PhaseEvent)
            // The when is used as a value, so it must cover every TouchPhase.
            return when (event.phase) {
                TouchPhase.BEGUN -> onBegin(event)
                TouchPhase.MOVED -> onMove(event)
                TouchPhase.ENDED -> onEnd(event)
                TouchPhase.CANCELED -> onCancel(event)
            }
        // Events that are not PhaseEvent are left unconsumed.
        return false
    }

    /**
     * Method creates the transition animation.
     */
    private fun animateKnob() {
        // Operation, which will be executed after animation of the knob animation finishes.
        val onAnimateFinish = { _: DisplayObject ->
            refresh()
        }
        // Creating the request and adding it to the stage's transition handler.
        Stage.transitions.addTransition(
            AnimationRequest(
                knob,
                50L,
                x = if (on) maxOffset else -maxOffset,
                easing = Easing.IN_OUT_QUAD,
                onComplete = onAnimateFinish
            )
        )
    }

    /**
     * Method sets state [newState] of the toggleSwitch.
     */
    private fun setState(newState: ToggleState) {
        // If new state is the same as the previous state, then refresh doesn't demanded.
        if (state == newState) return
        // Change current state of toggle switch.
        state = newState
        // Refresh toggle switch due to its state changed.
        refresh()
    }

    fun isOn(): Boolean = on

    /**
     * Method updates colors of the track and the knob in dependence of their states.
     */
    fun refresh() {
        // Setting color of the track of the slider by palette according to its value.
        track.color = if(on) Palette.switchBackgroundOn else Palette.switchBackgroundOff

        // The knob is highlighted only while pressed.
        val pressed = state == ToggleState.PRESSED
        // Setting color of the knob of the slider by palette according to its state.
        knob.color = 
            if (pressed) {
                Palette.switchButtonHighlighted
            } else {
                Palette.switchButtonNormal
            }
        
    }

    fun setOn(newState: Boolean) {
        // The switch event fires only on a real change.
        if(on != newState) {
            on = newState
            dispatchEvent(Event(this, "switch"))
        }
        // The knob animates even without a change, so setOn(isOn()) snaps a dragged knob back to
        // its side.
        animateKnob()
    }
}
