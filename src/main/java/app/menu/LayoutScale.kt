package app.menu

import app.render.Event
import app.render.Stage

/**
 * Centralized layout scaling - all menu screens read dimensions from here.
 */
object LayoutScale {
    /** Recalculates all UI dimensions based on current screen size. */
    fun updateLayout(event: Event): Boolean {
        // Usable width: the screen width, or height / 1.5 when the screen is not tall enough
        var usableWidth = Stage.scene.contentWidth
        // Screens squatter than 1.5 tall-to-wide are sized by height instead; for a 1200 x 1600
        // scene the ratio is 1.33, so the usable width becomes 1600 / 1.5 ≈ 1066.7.
        if (Stage.scene.contentHeight / Stage.scene.contentWidth < 1.5f) {
            usableWidth = Stage.scene.contentHeight / 1.5f
        }
        // Scale factor for every dimension below, from 1 to 1.38; the qualifier suffix is its
        // hundredths above 1, so 1.07 pairs with "-7".
        val factor: Float
        // Classes cover 18-unit bands of usable width, tried upwards: a width below 334 takes
        // class 0 and one of 424 or more falls to the else branch and takes class 6.
        if (usableWidth < 334.0f) {
            LayoutScale.sizeClass = 0
            LayoutScale.qualificator = ""
            factor = 1f
        } else if (usableWidth < 352.0f) {
            LayoutScale.sizeClass = 1
            LayoutScale.qualificator = "-7"
            factor = 1.07f
        } else if (usableWidth < 370.0f) {
            LayoutScale.sizeClass = 2
            LayoutScale.qualificator = "-13"
            factor = 1.13f
        } else if (usableWidth < 388.0f) {
            LayoutScale.sizeClass = 3
            LayoutScale.qualificator = "-19"
            factor = 1.19f
        } else if (usableWidth < 406.0f) {
            LayoutScale.sizeClass = 4
            LayoutScale.qualificator = "-25"
            factor = 1.25f
        } else if (usableWidth < 424.0f) {
            LayoutScale.sizeClass = 5
            LayoutScale.qualificator = "-32"
            factor = 1.32f
        } else {
            LayoutScale.sizeClass = 6
            LayoutScale.qualificator = "-38"
            factor = 1.38f
        }
        // Uses the raw scene ratio, not the usable width, so it can be true whichever size class
        // was picked.
        LayoutScale.tallLayout = (Stage.scene.contentHeight / Stage.scene.contentWidth > 1.6f)
        // Every scaled value is floored to whole units; with factor 1.07, 46 x 1.07 = 49.22 gives
        // 49.
        LayoutScale.rowHeight = Math.floor((46f * factor).toDouble()).toInt()
        // Halving, flooring and doubling keeps buttonSize even: 44 x 1.07 x 0.5 = 23.54, floored to
        // 23, doubled to 46.
        LayoutScale.buttonSize = Math.floor((Math.floor((44f * factor * 0.5f).toDouble()).toFloat() * 2f).toDouble()).toFloat()
        LayoutScale.buttonSpacing = Math.floor((factor * 20f).toDouble()).toFloat()
        LayoutScale.buttonFontSize = Math.floor((18f * factor).toDouble()).toInt()
        LayoutScale.paddingTop = Math.floor((10f * factor).toDouble()).toFloat()
        LayoutScale.paddingBottom = Math.floor((10f * factor).toDouble()).toFloat()
        // Reads buttonSize and buttonSpacing, so it must stay after both; at factor 1 it is 44 x 5 +
        // 20 x 4 = 300.
        LayoutScale.menuButtonsHeight = LayoutScale.buttonSize * 5f + LayoutScale.buttonSpacing * 4f
        LayoutScale.cellSize = Math.floor((32f * factor).toDouble()).toFloat()
        LayoutScale.blockGap = 4f
        LayoutScale.cellGap = 2f
        // blockSize must be set before boardSize, which builds on it; at factor 1, cellSize
        // 32 gives 100 and boardSize 3 x 100 + 16 = 316.
        LayoutScale.blockSize = LayoutScale.cellSize * 3f + LayoutScale.cellGap * 2f
        LayoutScale.boardSize = LayoutScale.blockSize * 3f + LayoutScale.blockGap * 4f
        LayoutScale.panelButtonCornerRadius = Math.floor((factor * 2f).toDouble()).toFloat()
        LayoutScale.numberFontSize = Math.floor((26f * factor).toDouble()).toInt()
        LayoutScale.noteFontSize = Math.floor((18f * factor).toDouble()).toInt()
        // innerPadding and cardPadding depend on tallLayout, so tallLayout must be assigned first.
        LayoutScale.innerPadding = if (LayoutScale.tallLayout) Math.floor((factor * 6f).toDouble()).toFloat() else Math.floor((factor * 2f).toDouble()).toFloat()
        LayoutScale.cardPadding = if (LayoutScale.tallLayout) Math.floor((factor * 6f).toDouble()).toFloat() else Math.floor((10f * factor).toDouble()).toFloat()
        // Sum of the fixed vertical parts; the height left over is split into three equal units.
        val fixedHeight =
            LayoutScale.buttonSize + LayoutScale.paddingBottom + LayoutScale.boardSize +
                    (if (LayoutScale.tallLayout) LayoutScale.cellSize * 3f + LayoutScale.cardPadding * 2f
                    else LayoutScale.cellSize * 2f + LayoutScale.cardPadding)
        val unit =
            Math.floor(((Stage.scene.contentHeight - fixedHeight) / 3f).toDouble()).toFloat()
        // The board starts one unit below the toolbar and boardCenterY half a boardSize lower;
        // numberPanelTop adds the other half plus one unit. For a 320 x 480 scene (factor 1,
        // tallLayout false): fixed parts are 44 + 10 + 316 + 64 + 10 = 444, unit = floor(36 / 3) =
        // 12, boardCenterY = top + 224 and numberPanelTop = top + 394.
        LayoutScale.boardCenterY =
            Stage.scene.insetTop + LayoutScale.buttonSize + LayoutScale.paddingBottom + unit + LayoutScale.boardSize * 0.5f
        LayoutScale.numberPanelTop = LayoutScale.boardCenterY + LayoutScale.boardSize * 0.5f + unit
        LayoutScale.otherAppsFontSize = Math.floor((12f * factor).toDouble()).toInt()
        LayoutScale.otherAppsGap = Math.floor((8f * factor).toDouble()).toFloat()
        LayoutScale.iconLabelGap = 4f
        LayoutScale.gameIconGap = 20f
        LayoutScale.iconSize = Math.floor((6f * factor).toDouble()).toFloat()
        LayoutScale.largeFontSize = Math.floor((18f * factor).toDouble()).toInt()
        LayoutScale.statisticsSideMargin = Math.floor((16f * factor).toDouble()).toFloat()
        LayoutScale.statisticsDateInset = Math.floor((46f * factor).toDouble()).toFloat()
        LayoutScale.thumbOffset = Math.floor((16f * factor).toDouble()).toFloat()
        LayoutScale.statisticsTitleFontSize = Math.floor((26f * factor).toDouble()).toInt()
        LayoutScale.statsPanelCornerRadius = Math.floor((factor * 4f).toDouble()).toFloat()
        LayoutScale.marginSmall = Math.floor((16f * factor).toDouble()).toFloat()
        LayoutScale.tinySpacing = Math.floor((8f * factor).toDouble()).toFloat()
        LayoutScale.itemSpacing = Math.floor((22f * factor).toDouble()).toFloat()
        LayoutScale.dialogWidth = Math.floor((304f * factor).toDouble()).toFloat()
        LayoutScale.footerHeight = Math.floor((464f * factor).toDouble()).toFloat()
        LayoutScale.thumbSize = Math.floor((128f * factor).toDouble()).toFloat()
        LayoutScale.thumbRadius = Math.floor((128f * factor).toDouble()).toFloat()
        LayoutScale.thumbMargin = Math.floor((18f * factor).toDouble()).toFloat()
        LayoutScale.headerHeight = Stage.scene.contentWidth - Math.floor((16f * factor).toDouble()).toFloat()
        LayoutScale.buttonHeight = Stage.scene.contentHeight - Math.floor((16f * factor).toDouble()).toFloat()
        LayoutScale.dialogCornerRadius = Math.floor((8f * factor).toDouble()).toFloat()
        LayoutScale.titleFontSize = Math.floor((22f * factor).toDouble()).toFloat()
        LayoutScale.bodyHeight = Math.floor((96f * factor).toDouble()).toFloat()
        LayoutScale.lineSpacing = Math.floor((10f * factor).toDouble()).toFloat()
        LayoutScale.rowSpacing = Math.floor((factor * 5f).toDouble()).toFloat()
        // Fixed at 1 in every class.
        LayoutScale.dividerThickness = 1f
        LayoutScale.pageHeight = Math.floor((factor * 20f).toDouble()).toFloat()
        LayoutScale.marginLarge = Math.floor((70f * factor).toDouble()).toFloat()
        LayoutScale.switchTrackHeight = Math.floor((Math.floor((36f * factor * 0.5f).toDouble()).toFloat() * 2f).toDouble()).toFloat()
        LayoutScale.switchKnobRadius = Math.floor((15f * factor).toDouble()).toFloat()
        LayoutScale.switchKnobInset = Math.floor((factor * 3f).toDouble()).toFloat()
        LayoutScale.maxHeight = Math.floor((factor * 72f).toDouble()).toFloat()
        // The event argument is not read, and the result is always false.
        return false
    }

    /** Screen size class, 0..6; larger classes use larger dimensions. */
    private var sizeClass = 1

    /** Qualifier suffix of the current size class. */
    lateinit var qualificator: String

    /** True if the screen is more than 1.6 times as tall as it is wide. */
    var tallLayout = true
        private set

    var rowHeight = 0
        private set

    var buttonSize = 0f
        private set

    var buttonSpacing = 0f
        private set

    var buttonFontSize = 0
        private set

    var paddingTop = 0f
        private set

    var paddingBottom = 0f
        private set

    var menuButtonsHeight = 0f
        private set

    var cellSize = 0f
        private set

    var blockGap = 0f
        private set

    var cellGap = 0f
        private set

    var blockSize = 0f
        private set

    /** Width and height of the board. */
    var boardSize = 0f
        private set

    var panelButtonCornerRadius = 0f
        private set

    var numberFontSize = 0
        private set

    var noteFontSize = 0
        private set

    var innerPadding = 0f
        private set

    var cardPadding = 0f
        private set

    /** Y of the board's centre. */
    var boardCenterY = 0f
        private set

    /** Top of the number panel, one unit below the board. */
    var numberPanelTop = 0f
        private set

    var otherAppsFontSize = 0
        private set

    var otherAppsGap = 0f
        private set

    var iconLabelGap = 0f
        private set

    var gameIconGap = 0f
        private set

    var iconSize = 0f
        private set

    var largeFontSize = 0
        private set

    var statisticsSideMargin = 0f
        private set

    var statisticsDateInset = 0f
        private set

    var thumbOffset = 0f
        private set

    var statisticsTitleFontSize = 0
        private set

    var statsPanelCornerRadius = 0f
        private set

    var marginSmall = 0f
        private set

    var tinySpacing = 0f
        private set

    var itemSpacing = 0f
        private set

    var headerHeight = 0f
        private set

    var buttonHeight = 0f
        private set

    var dialogWidth = 0f
        private set

    private var footerHeight = 0f

    private var thumbSize = 0f

    private var thumbRadius = 0f

    private var thumbMargin = 0f

    var dialogCornerRadius = 0f
        private set

    /**
     * Starts at the factor-1 values, so reads before the first updateLayout get 22 and 96; most
     * other dimensions read 0 until then, and reading qualificator first throws
     * UninitializedPropertyAccessException.
     */
    var titleFontSize = 22f
        private set

    var bodyHeight = 96f
        private set

    var lineSpacing = 0f
        private set

    var rowSpacing = 0f
        private set

    /** Divider line thickness. */
    var dividerThickness = 0f
        private set

    var pageHeight = 0f
        private set

    var marginLarge = 0f
        private set

    var switchTrackHeight = 0f
        private set

    var switchKnobRadius = 0f
        private set

    var switchKnobInset = 0f
        private set

    var maxHeight = 0f
        private set
}
