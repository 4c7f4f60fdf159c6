package app.menu

import android.content.Context
import app.render.Card
import app.render.DisplayObjectContainer
import app.render.Event
import app.render.Panel
import app.render.Stage
import app.render.TextSprite

/**
 * Modal dialog: a full-screen shade behind a card that holds a title and an OK button, which
 * dispatches "ok".
 */
public class MessageDialog(parent: DisplayObjectContainer?, private val context: Context) : DisplayObjectContainer() {
    private val panel: Panel
    private val card: Card
    private val titleText: TextSprite
    private val okButton: TitledButton

    public fun setTitle(title: String) {
        var width: Float
        val stage = Stage.getInstance()
        panel.setWidth(stage.getScene().getWidth())
        panel.setHeight(stage.getScene().getHeight())
        // The card is reset to its default size before measuring. The title may use that width
        // less a margin on each side, so longer text wraps.
        card.setWidth(LayoutScale.getRightInset())
        card.setHeight(LayoutScale.getBannerWidth())
        titleText.setMaxWidth(LayoutScale.getRightInset() - 2 * LayoutScale.getMarginMedium())
        // An empty title keeps the text already shown.
        if (title != "") {
            titleText.setText(title)
        }
        // The card fits the wider of title and button plus a margin on each side. For example,
        // title 200, button 120 and margin 16 give 232.
        width = Math.max(titleText.getWidth(), okButton.getWidth()) + 2 * LayoutScale.getMarginMedium()
        card.setWidth(width)
        var height = titleText.getHeight() + 3 * LayoutScale.getMarginMedium() + LayoutScale.getGapSmall()
        card.setHeight(height)
        card.setX(stage.getScene().getCenterX() - 0.5f * stage.getScene().getWidth())
        card.setY(stage.getScene().getCenterY() - 0.5f * stage.getScene().getHeight())
        titleText.setX(card.getX())
        titleText.setTop(card.getTop() + LayoutScale.getMarginMedium())
        okButton.setX(card.getX())
        okButton.setTop(titleText.getBottom() + LayoutScale.getMarginMedium())
    }

    // Swallows touches so they do not reach what lies under the dialog.
    private fun touch(event: Event): Boolean {
        return true
    }

    public fun okClick(event: Event): Boolean {
        dispatchEvent(Event(this, "ok"))
        return true
    }

    public fun refreshLayout() {
        panel.setColor(Palette.getShadowBackground())
        card.setColor(Palette.getAlertViewBackground())
        titleText.setColor(Palette.getText())
        okButton.refresh()
    }

    init {
        val stage = Stage.getInstance()
        panel = Panel(this, 0.0f, 0.0f, stage.getScene().getWidth(),
                stage.getScene().getHeight(), Palette.getShadowBackground())
        card = Card(this, 0.0f, 0.0f, LayoutScale.getRightInset(),
                LayoutScale.getBannerWidth(),
                LayoutScale.getScrollThreshold(),
                Palette.getAlertViewBackground())
        titleText = TextSprite(this, 0.0f, 0.0f, "", Typefaces.getRegular(),
                LayoutScale.getLargeFontSize(), CardSheet.getDummyIcon(),
                LayoutScale.getRightInset() - 2 * LayoutScale.getMarginMedium(),
                Palette.getText())
        okButton = TitledButton(this, "OK", true)
        // The dialog attaches itself to parent when one is given. With null it is added to no
        // container.
        setParent(parent)
        parent?.addChild(this)
        addListener("touch") { event -> touch(event) }
        // Lays out the card once with the empty title so it has a size before any text is set.
        setTitle("")
        okButton.addListener("click") { event -> okClick(event) }
    }
}
