/*
 * Builds an icon button on top of Button. It has three ShaderSprite backgrounds for normal,
 * pressed and disabled, each made with half of LayoutScale.buttonSize, no focused background, and
 * an Actor showing the icon as content. The highlighted flag picks between two palette sets for
 * every colour. This choice is applied at construction and again each time Button calls
 * updateVisuals on a state change.
 */
package app.menu

import app.render.Actor
import app.render.Button
import app.render.DisplayObjectContainer
import app.render.ShaderSprite
import app.render.TextureRegion

/** Кнопка с иконкой вместо текста. */
class RoundIconButton(
    parent: DisplayObjectContainer,
    icon: TextureRegion,
    private val highlighted: Boolean,
) : Button(
        parent,
        ShaderSprite(null, LayoutScale.buttonSize * 0.5f, if (highlighted) Palette.highlightedButtonNormal else Palette.buttonNormal),
        ShaderSprite(null, LayoutScale.buttonSize * 0.5f, if (highlighted) Palette.highlightedButtonPressed else Palette.buttonPressed),
        ShaderSprite(null, LayoutScale.buttonSize * 0.5f, if (highlighted) Palette.highlightedButtonDisabled else Palette.buttonDisabled),
        null,
        Actor(null, icon),
) {
    /**
     * Colors are reapplied on each call. highlighted only picks the palette, while the
     * disabled content color follows state.
     */
    override fun updateVisuals() {
        // Runs first, so the base class has already chosen which background is visible before the
        // colours are assigned.
        super.updateVisuals()
        (normalBackground as? ShaderSprite)?.color =
            if (highlighted) Palette.highlightedButtonNormal else Palette.buttonNormal
        (pressedBackground as? ShaderSprite)?.color =
            if (highlighted) Palette.highlightedButtonPressed else Palette.buttonPressed
        (disabledBackground as? ShaderSprite)?.color =
            if (highlighted) Palette.highlightedButtonDisabled else Palette.buttonDisabled
        (content as? Actor)?.color =
            if (state == State.DISABLED) {
                // Only the content colour depends on state. For example, a highlighted button with
                // isEnabled set to false gets highlightedContentDisabled. Re-enabling returns it
                // to NORMAL, and this method then picks highlightedContentNormal.
                if (highlighted) {
                    Palette.highlightedContentDisabled
                } else {
                    Palette.contentDisabled
                }
            } else if (highlighted) {
                Palette.highlightedContentNormal
            } else {
                Palette.contentNormal
            }
    }

    /**
     * Runs after Button's constructor, so the children have already been added and the normal
     * background is showing when these colours are set.
     */
    init {
        // The updateVisuals call below then replaces this content color according to state.
        if (content is Actor) {
            content.color =
                if (highlighted) Palette.highlightedButtonNormal else Palette.contentNormal
        }
        // Brings all colors in line with the starting state.
        updateVisuals()
    }



}
