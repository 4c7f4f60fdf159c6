/*
 * A numbered panel button. Its look comes from four flags (pencil, selected, completed, enabled)
 * plus its touch state. Touch events reach touch, which routes by phase: a begin presses the
 * button if it is enabled, an end returns it to NORMAL and dispatches "panelCellClick", and a
 * cancel returns it to NORMAL. setState, setActive, setSelected and setCompleted each call
 * updateVisuals only when the value changes. updateVisuals recomputes the label and frame colours
 * from all of these together. The constructor adds the button to parent, builds content, frame and
 * label, and registers the touch listener last.
 */
package app.menu

import app.render.Card
import app.render.DisplayObjectContainer
import app.render.Event
import app.render.PhaseEvent
import app.render.TextSprite
import app.render.TouchPhase

/**
 * A numbered panel button that adds itself to parent when parent is non-null. pencil picks the
 * palette set and the label size.
 */
internal class PanelButton(parent: DisplayObjectContainer?, val number: Int, val pencil: Boolean, width: Float, height: Float) : DisplayObjectContainer() {
    private val content: DisplayObjectContainer
    private val frame: Card
    private val label: TextSprite
    private var state = PanelButtonState.NORMAL
    /**
     * Read only for number buttons; pencil buttons ignore it when choosing colours.
     */
    private var selected = false
    /**
     * While true, the frame keeps its pressed colour even after the touch ends.
     */
    private var completed = false
    /**
     * Gates onTouchBegin and chooses the disabled colours.
     */
    private var enabled = true

    private fun onTouchCancel(touch: PhaseEvent): Boolean {
        setState(PanelButtonState.NORMAL)
        return true
    }

    private fun onTouchBegin(touch: PhaseEvent): Boolean {
        // A disabled button returns false, so the touch is not marked as used.
        if (enabled) {
            setState(PanelButtonState.PRESSED)
            return true
        }

        return false
    }

    /**
     * The touch's x is compared with x and its y with y, allowing width * pivotX either side. With
     * x = 100, width = 40 and pivotX = 0.5, the accepted range is 80..120.
     */
    private fun isTouchInside(touch: PhaseEvent): Boolean {
        return ((touch.x >= x - width * pivotX)
                && (touch.x <= x + width * pivotX)
                && (touch.y >= y - height * pivotY)
                && (touch.y <= y + height * pivotY))
    }

    private fun onTouchEnd(touch: PhaseEvent): Boolean {
        setState(PanelButtonState.NORMAL)
        // The event carries this button as its source, so listeners can read number and pencil.
        dispatchEvent(Event(this, "panelCellClick"))
        return true
    }

    private fun updateColors() {
        // Any state other than DISABLED gets the normal content colour for the pencil or number
        // palette.
        label.color = 
                when (state) {
                    PanelButtonState.DISABLED -> {
                        when (pencil) {
                            true -> Palette.contentDisabled
                            else -> Palette.highlightedContentDisabled
                        }
                    }
                    else -> {
                        when (pencil) {
                            true -> Palette.contentNormal
                            else -> Palette.highlightedContentNormal
                        }
                    }
                }
        
    }

    private fun setState(value: PanelButtonState) {
        if (state != value) {
            state = value
            // Repaints only on a real change, so repeated cancels cost nothing.
            updateVisuals()
        }
    }

    private fun touch(event: Event): Boolean {
        var used = false
        if (event is PhaseEvent) {
            // A move never changes the state; it only reports whether the touch is still inside.
            used = when (event.phase) {
                TouchPhase.BEGUN -> onTouchBegin(event)
                TouchPhase.MOVED -> isTouchInside(event)
                TouchPhase.ENDED -> onTouchEnd(event)
                TouchPhase.CANCELED -> onTouchCancel(event)
            }
        }

        // Events that are not PhaseEvent instances return false.
        return used
    }

    /**
     * updateColors runs first, and the branches below set the label colour again, so the later
     * setColor call wins. Number buttons use the gray palette when selected and the highlighted
     * palette otherwise. The pressed frame shows while completed or pressed.
     */
    fun updateVisuals() {
        updateColors()

        // Pencil buttons take the plain palette whatever selected is; only number buttons branch
        // on it.
        when (pencil) {
            false -> {
                when (selected) {
                    true -> when (enabled) {
                        true -> {
                            label.color = Palette.grayContentNormal
                            // For a selected, enabled button with completed false and state
                            // PRESSED, the frame becomes grayButtonPressed; after release it
                            // returns to grayButtonNormal.
                            when (completed || state == PanelButtonState.PRESSED) {
                                true -> frame.color = Palette.grayButtonPressed
                                else -> frame.color = Palette.grayButtonNormal
                            }
                        }

                        // A disabled button ignores pressed and completed, and its frame always
                        // shows the disabled colour.
                        false -> {
                            label.color = Palette.grayContentDisabled
                            frame.color = Palette.grayButtonDisabled
                        }
                    }

                    false -> when (enabled) {
                        true -> {
                            label.color = Palette.highlightedContentNormal
                            when (completed || state == PanelButtonState.PRESSED) {
                                true -> frame.color = Palette.highlightedButtonPressed
                                else -> frame.color = Palette.highlightedButtonNormal
                            }
                        }

                        false -> {
                            label.color = Palette.highlightedContentDisabled
                            frame.color = Palette.highlightedButtonDisabled
                        }
                    }
                }
            }

            true -> when (enabled) {
                true -> {
                    label.color = Palette.contentNormal
                    when (completed || state == PanelButtonState.PRESSED) {
                        true -> frame.color = Palette.buttonPressed
                        else -> frame.color = Palette.buttonNormal
                    }
                }

                false -> {
                    label.color = Palette.contentDisabled
                    frame.color = Palette.buttonDisabled
                }
            }
        }
    }

    fun setActive(value: Boolean) {
        if (enabled != value) {
            // Repaints so the disabled colours appear or clear at once; a press in progress keeps
            // its state.
            enabled = value
            updateVisuals()
        }
    }

    fun setSelected(value: Boolean) {
        if (selected != value) {
            selected = value
            updateVisuals()
        }
    }

    fun setCompleted(value: Boolean) {
        if (completed != value) {
            completed = value
            updateVisuals()
        }
    }

    init {
        this.parent = parent

        if (this.parent != null) this.parent?.addChild(this)

        // content adds no visuals; it only gives the container the padded size.
        content = DisplayObjectContainer()
        // content is LayoutScale.innerPadding larger than the frame in both width and height.
        content.width = width + LayoutScale.innerPadding
        // With a height of 40 and an innerPadding of 8, content is 48 high.
        content.height = height + LayoutScale.innerPadding

        addChild(content)

        // The starting colour matches what updateVisuals picks for an enabled, unselected,
        // uncompleted NORMAL button, so nothing repaints until a flag changes.
        frame =
                Card(
                        this,
                        0f,
                        0f,
                        width,
                        height,
                        LayoutScale.panelButtonCornerRadius,
                        if (pencil) {
                            Palette.buttonNormal
                        } else {
                                Palette.highlightedButtonNormal
                            }
                )

        label =
                TextSprite(
                        this,
                        0f,
                        0f,
                        number.toString(),
                        Fonts.regular,
                        if (pencil) {
                            // Pencil buttons use the note font size and number buttons the larger
                            // number size, as the palettes also differ.
                            LayoutScale.noteFontSize
                        } else {
                                LayoutScale.numberFontSize
                            },
                        Icons.dummy,
                        if (pencil) {
                            Palette.contentNormal
                        } else {
                                Palette.highlightedContentNormal
                            }
                )

        // Registered last, so no touch can reach the handlers before frame and label exist.
        addListener("touch", ::touch)
    }

    /**
     * DISABLED is handled only by updateColors; enabled, not this state, drives the disabled look
     * in updateVisuals.
     */
    private enum class PanelButtonState { NORMAL, PRESSED, DISABLED }
}
