/*
 * Builds a button whose normal, pressed and disabled backgrounds are Cards and whose content is a
 * TextSprite, with every color taken from the highlighted or the plain palette. Setting offset
 * from the text width relays out all three backgrounds to one width. updateVisuals puts the
 * palette colors back and picks the text color from the button state.
 */
package app.menu

import app.render.Button
import app.render.Card
import app.render.DisplayObjectContainer
import app.render.TextSprite
import kotlin.math.ceil

/** Кнопка с текстовой надписью; фон подгоняется под ширину текста. */
class TitledButton(
    parent: DisplayObjectContainer,
    title: String,
    private val highlighted: Boolean,
) : Button(
        parent,
        Card(
            null, 0f, 0f, 100f, LayoutScale.buttonSize, LayoutScale.buttonSize * 0.5f,
            if (highlighted) Palette.highlightedButtonNormal else Palette.buttonNormal,
        ),
        Card(
            null, 0f, 0f, 100f, LayoutScale.buttonSize, LayoutScale.buttonSize * 0.5f,
            if (highlighted) Palette.highlightedButtonPressed else Palette.buttonPressed,
        ),
        Card(
            null, 0f, 0f, 100f, LayoutScale.buttonSize, LayoutScale.buttonSize * 0.5f,
            if (highlighted) Palette.highlightedButtonDisabled else Palette.buttonDisabled,
        ),
        null,
        TextSprite(
            null, 0f, 0f, title, Fonts.regular, LayoutScale.buttonFontSize, Icons.dummy,
            if (highlighted) Palette.highlightedContentNormal else Palette.contentNormal,
        ),
) {
    var offset: Float = 0f
        set(value) {
            // The equality check skips a relayout when the offset does not change.
            if (field != value) {
                field = value
                updateLayout()
            }
        }

    init {
        val textSprite = content
        if (textSprite is TextSprite) {
            // ceil rounds the text width up to a whole unit, so 80.3 becomes 81.
            offset = ceil(textSprite.width)
        }
        // This call is still needed when the setter does not run: the rounded width is 0, or the
        // content is not a TextSprite.
        updateLayout()
        updateVisuals()
    }

    /** Подгоняет ширину фона под длину текста с отступами с обеих сторон. */
    private fun updateLayout() {
        // Each side gets 0.75 of the height as padding. With offset 81 and height 40, the width is
        // 81 + 60 = 141.
        normalBackground.width = offset +
            normalBackground.height * 1.5f

        // This runs after the normal width is set, so the pressed and disabled backgrounds copy
        // its width.
        pressedBackground.width = normalBackground.width

        disabledBackground.width = normalBackground.width
    }

    /**
     * highlighted only picks the palette. The disabled look comes from state.
     */
    override fun updateVisuals() {
        super.updateVisuals()
        (normalBackground as? Card)?.color =
            if (highlighted) Palette.highlightedButtonNormal else Palette.buttonNormal
        (pressedBackground as? Card)?.color =
            if (highlighted) Palette.highlightedButtonPressed else Palette.buttonPressed
        (disabledBackground as? Card)?.color =
            if (highlighted) Palette.highlightedButtonDisabled else Palette.buttonDisabled
        (content as? TextSprite)?.color =
            if (state == State.DISABLED) {
                // The text has its own disabled color, and highlighted only chooses which palette
                // it comes from.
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
}
