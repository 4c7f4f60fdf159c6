package app.menu

import com.fendalor.sudoku.R
import android.content.Context
import com.revenuecat.purchases.Package
import app.render.Card
import app.render.ButtonGroup
import app.render.DisplayObjectContainer
import app.render.Event
import app.render.Panel
import app.render.Stage
import app.render.TextSprite
import kotlin.math.max

/**
 * Dialog with options, related with purchase.
 */
class PurchaseDialog(
    owner: DisplayObjectContainer?,
    private val context: Context,
    private var promo: Boolean) : DisplayObjectContainer() {
    // Package, whose price is shown in the dialog.
    private var pendingPackage: Package? = null
    // Dimmed background, which covers the whole scene.
    private val background: Panel
    // Rounded panel of the dialog.
    private val panel: Card
    // Text with the price of the purchase.
    private val priceText: TextSprite
    // Button, which confirms the purchase.
    private val yesButton: TitledButton
    // Button, which cancels the purchase.
    private val noButton: TitledButton
    // Button, which restores the purchase.
    private val restoreButton: ButtonGroup

    init {
        // This covers the whole scene. setPackage resizes it on every call, following scene size
        // changes.
        background = Panel(this, 0f, 0f, Stage.scene.baseWidth, Stage.scene.baseHeight, Palette.shadowBackground)
        // Create dialog, using [panel].
        panel = Card(
            this,
            0.0f,
            0.0f,
            LayoutScale.dialogWidth,
            LayoutScale.blockSize,
            LayoutScale.dialogCornerRadius,
            Palette.alertViewBackground)
        // Creating [TextSprite] for the price with following properties.
        priceText = TextSprite(
            this,
            0.0f,
            0.0f,
            "",
            Fonts.regular,
            LayoutScale.cellSize.toInt(),
            Icons.dummy,
            LayoutScale.dialogWidth - LayoutScale.marginSmall * 2,
            Palette.text)
        yesButton = TitledButton(this, context.getString(R.string.Yes), true)
        noButton = TitledButton(this, context.getString(R.string.No), false)
        // Both views start empty. They are filled below with the normal and pressed Restore
        // labels.
        restoreButton = ButtonGroup(
            this,
            DisplayObjectContainer(),
            DisplayObjectContainer()
        )
        parent = owner
        owner?.addChild(this)
        (restoreButton.normalView as DisplayObjectContainer).apply {
            TextSprite(
                null,
                0f,
                0f,
                context.getString(R.string.Restore),
                Fonts.regular,
                LayoutScale.titleFontSize.toInt(),
                Icons.dummy,
                Palette.buttonNormal
            ).also { addChild(it) }
            // The height is fixed to one row, which the panel height in setPackage reserves for
            // the Restore group.
            height = LayoutScale.rowHeight.toFloat()
        }
        (restoreButton.pressedView as DisplayObjectContainer).apply {
            TextSprite(
                null,
                0f,
                0f,
                context.getString(R.string.Restore),
                Fonts.regular,
                LayoutScale.titleFontSize.toInt(),
                Icons.dummy,
                Palette.buttonPressed
            ).also { addChild(it) }
            height = LayoutScale.rowHeight.toFloat()
        }
        addListener(
            "touch",
            ::touch
        )
        // The layout runs once at construction, with no package yet.
        setPackage(pendingPackage)
        yesButton.addListener(
            "click",
            ::yesClick
        )
        noButton.addListener(
            "click",
            ::noClick
        )
        restoreButton.addListener(
            "click",
            ::restoreClick
        )
    }

    /**
     * The method handles click on the button, which restores the purchase.
     */
    private fun restoreClick(event: Event): Boolean {
        dispatchEvent(Event(this, "restore"))
        return true
    }

    /**
     * The method does nothing, avoiding hiding of the dialog.
     */
    private fun touch(event: Event): Boolean {
        // Consuming every touch keeps it from reaching objects under the dialog.
        return true
    }

    /**
     * The method handles click on the button, which make purchase.
     */
    private fun yesClick(event: Event): Boolean {
        dispatchEvent(Event(this, "yes"))
        return true
    }

    /**
     * The method handles click on the button, when user doesn't want to make deal.
     */
    fun noClick(event: Event): Boolean {
        dispatchEvent(Event(this, "no"))
        return true
    }

    /**
     * Method refreshes colors of the options of the dialog.
     */
    fun applyColors() {
        background.color = Palette.shadowBackground
        panel.color = Palette.alertViewBackground
        priceText.color = Palette.text
        yesButton.updateVisuals()
        noButton.updateVisuals()
        (restoreButton.normalView as? DisplayObjectContainer)?.children?.get(0)?.let {
            if (it is TextSprite) it.color = Palette.buttonNormal
        }
        (restoreButton.pressedView as? DisplayObjectContainer)?.children?.get(0)?.let {
            if (it is TextSprite) it.color = Palette.buttonPressed
        }
    }

    /**
     * Method creates and updates alert.
     * [pack] is the package, for which the alert dialog is created.
     */
    fun setPackage(pack: Package?) {
        pendingPackage = pack
        background.width = Stage.scene.baseWidth
        background.height = Stage.scene.baseHeight
        // The base sizes are restored before the text is set, so wrapping measures against the
        // default width and not the previous fitted panel.
        panel.width = LayoutScale.dialogWidth
        panel.height = LayoutScale.blockSize
        priceText.updateMaxWidth(LayoutScale.dialogWidth - LayoutScale.marginSmall * 2)
        priceText.text = if(promo) context.getString(
            R.string.purchase_dialog_text1,
            pack?.product?.price?.formatted
        ) else context.getString(
            R.string.purchase_dialog_text2,
            pack?.product?.price?.formatted
        )
        // The panel fits its widest content plus a gap per side. For example, text 300, Restore 200
        // and gap 16 give 332.
        panel.width = max(priceText.width, restoreButton.width) + LayoutScale.marginSmall * 2
        // The height holds one gap above the text, one below it, a row for Yes/No, a row for
        // Restore, and a gap split around Restore.
        panel.height = priceText.height + 3 * LayoutScale.marginSmall + 2 * LayoutScale.rowHeight
        // This centers the panel on the safe area as an offset from the scene's middle. For
        // example, width 1000 with centerX 520 gives x 20.
        panel.x = -0.5f * Stage.scene.baseWidth + Stage.scene.centerX
        panel.y = -0.5f * Stage.scene.baseHeight + Stage.scene.centerY
        priceText.x = panel.x
        priceText.top = panel.top + LayoutScale.marginSmall
        // Both buttons take the larger offset so their contents line up.
        val maxOffset = max(yesButton.offset, noButton.offset)
        yesButton.offset = maxOffset
        // Yes sits at the right quarter of the panel and No at the left quarter.
        yesButton.x = panel.x + panel.width / 4
        yesButton.top = priceText.bottom + LayoutScale.marginSmall
        noButton.offset = maxOffset
        noButton.x = panel.x - panel.width / 4
        // This is copied after Yes is placed, so both share one row.
        noButton.y = yesButton.y
        restoreButton.x = panel.x
        restoreButton.top = yesButton.bottom + LayoutScale.marginSmall * 0.5f
    }
}
