package app.menu

import app.render.Actor
import app.render.Button
import app.render.DisplayObjectContainer
import app.render.ShaderSprite
import app.render.TextureRegion

/** Кнопка с иконкой вместо текста. */
class IconButton2(
    parent: DisplayObjectContainer,
    icon: TextureRegion,
    private val enabled: Boolean,
) : Button(
        parent,
        ShaderSprite(null, Sizes.gapSmall * 0.5f, if (enabled) Colors.highlightedButtonNormal else Colors.buttonNormal),
        ShaderSprite(null, Sizes.gapSmall * 0.5f, if (enabled) Colors.highlightedButtonPressed else Colors.buttonPressed),
        ShaderSprite(null, Sizes.gapSmall * 0.5f, if (enabled) Colors.highlightedButtonDisabled else Colors.buttonDisabled),
        null,
        Actor(null, icon),
) {
    /**
     * Colors are reapplied on each call. enabled only picks the highlighted palette, while the
     * disabled content color follows state.
     */
    override fun updateVisuals() {
        super.updateVisuals()
        (normalBackground as? ShaderSprite)?.color =
            if (enabled) Colors.highlightedButtonNormal else Colors.buttonNormal
        (pressedBackground as? ShaderSprite)?.color =
            if (enabled) Colors.highlightedButtonPressed else Colors.buttonPressed
        (disabledBackground as? ShaderSprite)?.color =
            if (enabled) Colors.highlightedButtonDisabled else Colors.buttonDisabled
        (content as? Actor)?.color =
            if (state == State.DISABLED) {
                if (enabled) {
                    Colors.highlightedContentDisabled
                } else {
                    Colors.contentDisabled
                }
            } else if (enabled) {
                Colors.highlightedContentNormal
            } else {
                Colors.contentNormal
            }
    }

    init {
        // The updateVisuals call below then replaces this content color according to state.
        if (content is Actor) {
            (content as Actor).color =
                if (enabled) Colors.highlightedButtonNormal else Colors.contentNormal
        }
        // Brings all colors in line with the starting state.
        updateVisuals()
    }



}
