package app.menu

import app.render.Actor
import app.render.DisplayObjectContainer
import app.render.Event
import app.render.PhaseEvent
import app.render.Stage
import app.render.TextSprite
import app.render.TextureRegion
import app.render.TouchPhase

/**
 * An icon with a caption below it. Dispatches "click" when a touch that pressed it ends on it.
 */
class IconButton(parent: DisplayObjectContainer?, private val icon: TextureRegion, private val name: String) : DisplayObjectContainer() {
    private var state = IconButtonState.NORMAL
    private var iconView: Actor
    private var labelView: TextSprite

    private fun onTouchCancel(touch: PhaseEvent): Boolean {
        setState(IconButtonState.NORMAL)
        return true
    }

    private fun onTouchBegin(touch: PhaseEvent): Boolean {
        // A second BEGUN while already pressed is not consumed.
        if (state == IconButtonState.NORMAL) {
            setState(IconButtonState.PRESSED)
            return true
        }

        return false
    }

    private fun isTouchInside(touch: PhaseEvent): Boolean {
        return ((touch.x >= x - width * pivotX)
                && (touch.x <= x + width * pivotX)
                && (touch.y >= y - height * pivotY)
                && (touch.y <= y + height * pivotY))
    }

    private fun onTouchEnd(touch: PhaseEvent): Boolean {
        // Only a touch that pressed the button and ends on it is a click.
        val clicked = state == IconButtonState.PRESSED && isTouchInside(touch)
        setState(IconButtonState.NORMAL)
        if (clicked) {
            dispatchEvent(Event(this, "click"))
        }
        return true
    }

    private fun setState(state: IconButtonState) {
        if (this.state != state) {
            this.state = state
            updateVisuals()
        }
    }

    private fun touch(event: Event): Boolean {
        var used = false
        if (event is PhaseEvent) {
            used = when (event.phase) {
                TouchPhase.BEGUN -> onTouchBegin(event)
                TouchPhase.MOVED -> isTouchInside(event)
                TouchPhase.ENDED -> onTouchEnd(event)
                TouchPhase.CANCELED -> onTouchCancel(event)
            }
        }

        return used
    }

    /**
     * Only the caption changes colour when pressed. The icon keeps its texture.
     */
    fun updateVisuals() {
        labelView.color = 
            when (state) {
                IconButtonState.NORMAL -> Palette.noteNormal
                IconButtonState.PRESSED -> Palette.noteDisabled
            }
        
    }

    private enum class IconButtonState { NORMAL, PRESSED }

    init {
        this.parent = parent

        if (this.parent != null) this.parent?.addChild(this)

        // Texture pixels are divided by the scene scale to get scene units.
        iconView =
                Actor(
                        this,
                        0f,
                        0f,
                        icon.width / Stage.scene.scale,
                        icon.height / Stage.scene.scale,
                        icon
                )

        labelView =
                TextSprite(
                        this,
                        0f,
                        0f,
                        name,
                        Fonts.regular,
                        LayoutScale.buttonFontSize,
                        Icons.dummy,
                        Palette.noteNormal
                )

        // y is treated as a centre, as the half-height terms assume. With a label height of 20 and
        // an icon height of 40, icon.y = -10 and label.y = -10 + 20 + iconLabelGap + 10. That
        // leaves a gap of iconLabelGap between the icon and the caption.
        iconView.y = -labelView.height * 0.5f

        labelView.y =
                iconView.y + iconView.height * 0.5f + LayoutScale.iconLabelGap + labelView.height * 0.5f

        addListener("touch", ::touch)
    }
}
