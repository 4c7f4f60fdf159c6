package app.menu

import app.render.Event
import app.render.Stage

/**
 * Centralized layout scaling - all menu screens read dimensions from here.
 */
object LayoutScale {
    /** Recalculates all UI dimensions based on current screen size. */
    fun updateLayout(event: Event): Boolean {
        val alias = Stage
        // Usable width: the screen width, or height / 1.5 when the screen is not tall enough
        var computeVisualGap = alias.scene.contentWidth
        // Screens squatter than 1.5 tall-to-wide are sized by height instead; for a 1200 x 1600
        // scene the ratio is 1.33, so the usable width becomes 1600 / 1.5 ≈ 1066.7.
        if (alias.scene.contentHeight / alias.scene.contentWidth < 1.5f) {
            computeVisualGap = alias.scene.contentHeight / 1.5f
        }
        // Scale factor for every dimension below, from 1 to 1.38; the qualifier suffix is its
        // hundredths above 1, so 1.07 pairs with "-7".
        val ln2: Float
        // Classes cover 18-unit bands of usable width, tried upwards: a width below 334 takes
        // class 0 and one of 424 or more falls to the else branch and takes class 6.
        if (computeVisualGap < 334.0f) {
            LayoutScale.difficultyLevel = 0
            LayoutScale.qualificator = ""
            ln2 = 1f
        } else if (computeVisualGap < 352.0f) {
            LayoutScale.difficultyLevel = 1
            LayoutScale.qualificator = "-7"
            ln2 = 1.07f
        } else if (computeVisualGap < 370.0f) {
            LayoutScale.difficultyLevel = 2
            LayoutScale.qualificator = "-13"
            ln2 = 1.13f
        } else if (computeVisualGap < 388.0f) {
            LayoutScale.difficultyLevel = 3
            LayoutScale.qualificator = "-19"
            ln2 = 1.19f
        } else if (computeVisualGap < 406.0f) {
            LayoutScale.difficultyLevel = 4
            LayoutScale.qualificator = "-25"
            ln2 = 1.25f
        } else if (computeVisualGap < 424.0f) {
            LayoutScale.difficultyLevel = 5
            LayoutScale.qualificator = "-32"
            ln2 = 1.32f
        } else {
            LayoutScale.difficultyLevel = 6
            LayoutScale.qualificator = "-38"
            ln2 = 1.38f
        }
        // Uses the raw scene ratio, not the usable width, so it can be true whichever size class
        // was picked.
        LayoutScale.wideLayout = (alias.scene.contentHeight / alias.scene.contentWidth > 1.6f)
        // Every scaled value is floored to whole units; with factor 1.07, 46 x 1.07 = 49.22 gives
        // 49.
        LayoutScale.rowHeight = Math.floor((46f * ln2).toDouble()).toFloat().toInt()
        // Halving, flooring and doubling keeps the gap even: 44 x 1.07 x 0.5 = 23.54, floored to
        // 23, doubled to 46.
        LayoutScale.gapSmall = Math.floor((Math.floor((44f * ln2 * 0.5f).toDouble()).toFloat() * 2f).toDouble()).toFloat()
        LayoutScale.lineHeight = Math.floor((ln2 * 20f).toDouble()).toFloat()
        LayoutScale.itemHeight = Math.floor((18f * ln2).toDouble()).toFloat().toInt()
        LayoutScale.paddingTop = Math.floor((10f * ln2).toDouble()).toFloat()
        LayoutScale.paddingBottom = Math.floor((10f * ln2).toDouble()).toFloat()
        // Reads gapSmall and lineHeight, so it must stay after both; at factor 1 it is 44 x 5 + 20
        // x 4 = 300.
        LayoutScale.sideMargin = LayoutScale.gapSmall * 5f + LayoutScale.lineHeight * 4f
        LayoutScale.textSize = Math.floor((32f * ln2).toDouble()).toFloat()
        LayoutScale.gapTiny = 4f
        LayoutScale.gapMicro = 2f
        // bannerHeight must be set before contentHeight, which builds on it; at factor 1, textSize
        // 32 gives 100 and contentHeight 3 x 100 + 16 = 316.
        LayoutScale.bannerHeight = LayoutScale.textSize * 3f + 2f * 2f
        LayoutScale.contentHeight = LayoutScale.bannerHeight * 3f + 4f * 4f
        LayoutScale.minorGap = Math.floor((ln2 * 2f).toDouble()).toFloat()
        LayoutScale.columnWidth = Math.floor((26f * ln2).toDouble()).toFloat().toInt()
        LayoutScale.rowCount = Math.floor((18f * ln2).toDouble()).toFloat().toInt()
        // innerPadding and cardPadding depend on wideLayout, so wideLayout must be assigned first.
        LayoutScale.innerPadding = if (LayoutScale.wideLayout) Math.floor((ln2 * 6f).toDouble()).toFloat() else Math.floor((ln2 * 2f).toDouble()).toFloat()
        LayoutScale.cardPadding = if (LayoutScale.wideLayout) Math.floor((ln2 * 6f).toDouble()).toFloat() else Math.floor((10f * ln2).toDouble()).toFloat()
        // Sum of the fixed vertical parts; the height left over is split into three equal units.
        val maxValue =
            LayoutScale.gapSmall + LayoutScale.paddingBottom + LayoutScale.contentHeight +
                    (if (LayoutScale.wideLayout) LayoutScale.textSize * 3f + LayoutScale.cardPadding * 2f
                    else LayoutScale.textSize * 2f + LayoutScale.cardPadding)
        val unit =
            Math.floor(((alias.scene.contentHeight - maxValue) / 3f).toDouble()).toFloat()
        // contentTop sits half a contentHeight below the start of the panel, and contentBottom
        // adds the other half plus one unit. For a 320 x 480 scene (factor 1, not wide): fixed
        // parts are 44 + 10 + 316 + 64 + 10 = 444, unit = floor(36 / 3) = 12, contentTop = top +
        // 224 and contentBottom = top + 394.
        LayoutScale.contentTop =
            alias.scene.insetTop + LayoutScale.gapSmall + LayoutScale.paddingBottom + unit + LayoutScale.contentHeight * 0.5f
        LayoutScale.contentBottom = LayoutScale.contentTop + LayoutScale.contentHeight * 0.5f + unit
        LayoutScale.screenGap = Math.floor((12f * ln2).toDouble()).toFloat().toInt()
        LayoutScale.barHeight = Math.floor((8f * ln2).toDouble()).toFloat()
        LayoutScale.shadowSize = 4f
        LayoutScale.titleHeight = 20f
        LayoutScale.iconSize = Math.floor((6f * ln2).toDouble()).toFloat()
        LayoutScale.largeFontSize = Math.floor((18f * ln2).toDouble()).toFloat().toInt()
        LayoutScale.cardWidth = Math.floor((16f * ln2).toDouble()).toFloat()
        LayoutScale.dialogWidth = Math.floor((46f * ln2).toDouble()).toFloat()
        LayoutScale.thumbOffset = Math.floor((16f * ln2).toDouble()).toFloat()
        LayoutScale.columnCount = Math.floor((26f * ln2).toDouble()).toFloat().toInt()
        LayoutScale.smallFontSize = Math.floor((ln2 * 4f).toDouble()).toFloat()
        LayoutScale.marginSmall = Math.floor((16f * ln2).toDouble()).toFloat()
        LayoutScale.tinySpacing = Math.floor((8f * ln2).toDouble()).toFloat()
        LayoutScale.itemSpacing = Math.floor((22f * ln2).toDouble()).toFloat()
        LayoutScale.bannerWidth = Math.floor((304f * ln2).toDouble()).toFloat()
        LayoutScale.footerHeight = Math.floor((464f * ln2).toDouble()).toFloat()
        LayoutScale.thumbSize = Math.floor((128f * ln2).toDouble()).toFloat()
        LayoutScale.thumbRadius = Math.floor((128f * ln2).toDouble()).toFloat()
        LayoutScale.thumbMargin = Math.floor((18f * ln2).toDouble()).toFloat()
        LayoutScale.headerHeight = alias.scene.contentWidth - Math.floor((16f * ln2).toDouble()).toFloat()
        LayoutScale.buttonHeight = alias.scene.contentHeight - Math.floor((16f * ln2).toDouble()).toFloat()
        LayoutScale.scrollThreshold = Math.floor((8f * ln2).toDouble()).toFloat()
        LayoutScale.titleFontSize = Math.floor((22f * ln2).toDouble()).toFloat()
        LayoutScale.bodyHeight = Math.floor((96f * ln2).toDouble()).toFloat()
        LayoutScale.lineSpacing = Math.floor((10f * ln2).toDouble()).toFloat()
        LayoutScale.rowSpacing = Math.floor((ln2 * 5f).toDouble()).toFloat()
        // Fixed at 1 in every class; StatisticsPanel uses it as divider thickness.
        LayoutScale.scale = 1f
        LayoutScale.pageHeight = Math.floor((ln2 * 20f).toDouble()).toFloat()
        LayoutScale.marginLarge = Math.floor((70f * ln2).toDouble()).toFloat()
        LayoutScale.stripHeight = Math.floor((Math.floor((36f * ln2 * 0.5f).toDouble()).toFloat() * 2f).toDouble()).toFloat()
        LayoutScale.hairline = Math.floor((15f * ln2).toDouble()).toFloat()
        LayoutScale.padding = Math.floor((ln2 * 3f).toDouble()).toFloat()
        LayoutScale.maxHeight = Math.floor((ln2 * 72f).toDouble()).toFloat()
        // The event argument is not read, and the result is always false.
        return false
    }

    /** Screen size class, 0..6; larger classes use larger dimensions. */
    private var difficultyLevel = 1

    /** Qualifier suffix of the current size class. */
    lateinit var qualificator: String

    /** True if the screen is more than 1.6 times as tall as it is wide. */
    var wideLayout = true
        private set

    var rowHeight = 0
        private set

    var gapSmall = 0f
        private set

    var lineHeight = 0f
        private set

    var itemHeight = 0
        private set

    var paddingTop = 0f
        private set

    var paddingBottom = 0f
        private set

    var sideMargin = 0f
        private set

    var textSize = 0f
        private set

    var gapTiny = 0f
        private set

    var gapMicro = 0f
        private set

    var bannerHeight = 0f
        private set

    /** Overall content height (main panel). */
    var contentHeight = 0f
        private set

    var minorGap = 0f
        private set

    var columnWidth = 0
        private set

    var rowCount = 0
        private set

    var innerPadding = 0f
        private set

    var cardPadding = 0f
        private set

    /** Content area top. */
    var contentTop = 0f
        private set

    /** Content area bottom. */
    var contentBottom = 0f
        private set

    var screenGap = 0
        private set

    var barHeight = 0f
        private set

    var shadowSize = 0f
        private set

    var titleHeight = 0f
        private set

    var iconSize = 0f
        private set

    var largeFontSize = 0
        private set

    var cardWidth = 0f
        private set

    var dialogWidth = 0f
        private set

    var thumbOffset = 0f
        private set

    var columnCount = 0
        private set

    var smallFontSize = 0f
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

    var bannerWidth = 0f
        private set

    private var footerHeight = 0f

    private var thumbSize = 0f

    private var thumbRadius = 0f

    private var thumbMargin = 0f

    var scrollThreshold = 0f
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
    var scale = 0f
        private set

    var pageHeight = 0f
        private set

    var marginLarge = 0f
        private set

    var stripHeight = 0f
        private set

    var hairline = 0f
        private set

    var padding = 0f
        private set

    var maxHeight = 0f
        private set
}
