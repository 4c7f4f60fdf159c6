/*
 * Shows a modal message: a full-screen shaded panel, a rounded card, a title and an OK button.
 * setTitle resizes the card to fit the text and places the title and the button. A touch listener
 * on the dialog swallows taps, and OK dispatches an "ok" event for the owner to handle. The
 * constructor attaches the dialog to the given parent, if there is one.
 */
package app.menu

import android.content.Context
import app.render.Card
import app.render.DisplayObjectContainer
import app.render.Event
import app.render.Panel
import app.render.Stage
import app.render.TextSprite

public class MessageDialog(parent: DisplayObjectContainer?, private val context: Context) : DisplayObjectContainer() {
    private val panel: Panel
    private val card: Card
    private val titleText: TextSprite
    private val okButton: TitledButton

    /**
     * The card is reset to a dialogWidth square before measuring, so each call starts from the
     * same size. An empty title keeps the current text.
     */
    public fun setTitle(title: String) {
        panel.width = Stage.scene.baseWidth
        panel.height = Stage.scene.baseHeight
        card.width = LayoutScale.dialogWidth
        card.height = LayoutScale.dialogWidth
        titleText.updateMaxWidth(LayoutScale.dialogWidth - 2 * LayoutScale.marginSmall)
        if (title != "") {
            titleText.text = title
        }
        // With a title 200 wide and 40 tall, OK 150 wide, marginSmall 10 and buttonSize 50, the
        // card is 220 by 120.
        card.width = Math.max(titleText.width, okButton.width) + 2 * LayoutScale.marginSmall
        card.height = titleText.height + 3 * LayoutScale.marginSmall + LayoutScale.buttonSize
        card.x = Stage.scene.centerX - 0.5f * Stage.scene.baseWidth
        card.y = Stage.scene.centerY - 0.5f * Stage.scene.baseHeight
        titleText.x = card.x
        titleText.top = card.top + LayoutScale.marginSmall
        okButton.x = card.x
        okButton.top = titleText.bottom + LayoutScale.marginSmall
    }

    // Swallows touches so they do not reach what lies under the dialog.
    private fun touch(event: Event): Boolean {
        return true
    }

    public fun okClick(event: Event): Boolean {
        dispatchEvent(Event(this, "ok"))
        return true
    }

    public fun applyColors() {
        panel.color = Palette.shadowBackground
        card.color = Palette.alertViewBackground
        titleText.color = Palette.text
        okButton.updateVisuals()
    }

    /**
     * okButton must exist before setTitle runs, because setTitle reads its width.
     */
    init {
        panel = Panel(this, 0.0f, 0.0f, Stage.scene.baseWidth,
                Stage.scene.baseHeight, Palette.shadowBackground)
        card = Card(this, 0.0f, 0.0f, LayoutScale.dialogWidth,
                LayoutScale.dialogWidth,
                LayoutScale.dialogCornerRadius,
                Palette.alertViewBackground)
        titleText = TextSprite(this, 0.0f, 0.0f, "", Fonts.regular,
                LayoutScale.largeFontSize, Icons.dummy,
                LayoutScale.dialogWidth - 2 * LayoutScale.marginSmall,
                Palette.text)
        okButton = TitledButton(this, "OK", true)
        // A null parent leaves the dialog detached until someone adds it.
        this.parent = parent
        parent?.addChild(this)
        addListener("touch") { event -> touch(event) }
        setTitle("")
        okButton.addListener("click") { event -> okClick(event) }
    }
}
