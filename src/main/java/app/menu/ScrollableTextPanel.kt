package app.menu

import app.render.Event
import app.render.DisplayObjectContainer
import app.render.DisplayObject
import app.render.Panel
import app.render.Stage
import app.render.TextSprite

/**
 * Panel with a title, wrapped into lines, and a toggle switch.
 */
class ScrollableTextPanel(owner: DisplayObjectContainer?, title: String, switchOn: Boolean) : DisplayObjectContainer() {
    // Background around the panel.
    private val background = DisplayObject()
    // Lines of the title of this panel.
    private val lines = ArrayList<TextSprite>()
    // Slider to switch on/off this panel.
    private val toggle = ToggleSwitch(this, switchOn)
    // Divider at the bottom of the panel.
    private val footer: Panel

    init {
        parent = owner
        owner?.addChild(this)
        background.width = Stage.scene.contentWidth
        background.height = LayoutScale.blockSize
        addChild(background)
        // Max width of a line of the title.
        val width = background.width - 3 * LayoutScale.marginSmall - LayoutScale.maxHeight
        // Split title, imported as argument, by lines.
        val line = TextSprite(
            this,
            0.0f,
            0.0f,
            "",
            Fonts.regular,
            LayoutScale.largeFontSize,
            Icons.dummy,
            Palette.text
        )
        // start is the index of the last space in the current line. 0 means no break point yet.
        var start = 0
        for (char in title) {
            // This is set before appending, so start points at the space itself.
            if (char == ' ') start = line.text.length
            line.text += char
            if (line.width > width) {
                // With no space, the break falls before the overflowing character. For example,
                // "abcdef" overflowing at 'f' gives "abcde", leaving "f".
                if(start == 0) start = line.text.length - 1
                lines.add(
                    TextSprite(
                        this,
                        0f, 0f,
                        line.text.dropLast(line.text.length - start),
                        Fonts.regular,
                        LayoutScale.largeFontSize,
                        Icons.dummy,
                        Palette.text)
                )
                line.text = line.text.drop(start)
                if (line.text.isNotEmpty() && line.text[0] == ' ')
                    // The leading space at the break is dropped from the next line.
                    line.text = line.text.drop(1)
                start = 0
            }
        }
        // The measuring sprite is reused as the last line, or removed when nothing is left.
        if (line.text.isNotEmpty()) lines.add(line)
        else line.removeFromParent()

        for (i in 0 until lines.size) {
            lines[i].left = -background.width * 0.5f + LayoutScale.marginSmall
            // The block is centered vertically. For example, three lines of height 20 get tops
            // -30, -10 and 10.
            lines[i].top = -lines[i].height * lines.size * 0.5f + lines[i].height * i
        }
        // The toggle's right edge sits marginSmall inside the background's right edge.
        toggle.x = 0.5f * background.width - LayoutScale.marginSmall - 0.5f * toggle.width

        /* Adding listeners for toggle */
        toggle.addListener("scrollTakeFocus", ::scrollTakeFocus)
        toggle.addListener("switch", ::switch)
        // Creating the divider at the bottom of the panel.
        footer = Panel(
            this,
            0f,
            0.5f * background.height - 0.5f * LayoutScale.dividerThickness,
            background.width - 2.0f * LayoutScale.marginSmall,
            LayoutScale.dividerThickness,
            Palette.divider
        )
    }

    /**
     * The method forward the event [e] to the parent of this panel.
     */
    private fun scrollTakeFocus(e: Event): Boolean {
        // The same event is re-dispatched, still carrying the original touch.
        dispatchEvent(e)
        return true
    }

    /**
     * The method just dispatches switch event by the toggle.
     */
    private fun switch(e: Event): Boolean {
        // The event is re-dispatched with this panel as its source.
        dispatchEvent(Event(this, "switch"))
        return true
    }

    /**
     * Method refreshes colors of the title, the divider and the slider of this panel.
     */
    fun refresh() {
        for(line in lines) line.color = Palette.text
        footer.color = Palette.divider
        toggle.refresh()
    }

    /**
     * This method returns true if [toggle] is 'ON' and false otherwise.
     */
    var isSwitchOn: Boolean
        get() = toggle.isOn()
        /**
         * Method sets value of the slider.
         */
        set(newState) {
        // Nothing happens when the value already matches, so no knob animation starts.
        if(toggle.isOn() != newState) toggle.setOn(newState)
    }
}
