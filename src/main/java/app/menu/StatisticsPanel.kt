/*
 * Builds one block with a title and three ranked rows. Each row holds a rank label, a date, a time
 * and a divider line, all laid out around the block's own origin from LayoutScale values and the
 * current scene width. The constructor creates every sprite as a child of the block, attaches the
 * block to the given container, then positions columns and rows from the top down, so LayoutScale
 * must already hold its dimensions. bindStatistics later fills in dates and durations and
 * re-anchors the changed texts, and applyColors re-reads Palette after a theme change. Until
 * bound, every row shows the Empty string and a blank time.
 */
package app.menu

import com.fendalor.sudoku.R
import android.content.Context
import app.render.DisplayObjectContainer
import app.render.Panel
import app.render.Stage
import app.render.TextSprite
import java.text.DateFormat
import java.util.Date
import java.util.Locale

/**
 * Panel showing the three stored results (date + time) for one difficulty level.
 */
class StatisticsPanel(
    parentContainer: DisplayObjectContainer?,
    private val context: Context,
    name: String
) : DisplayObjectContainer() {

    /**
     * Fields are grouped by column; the first, second and third of each group belong to the same
     * row, and row n's date, time and divider are aligned to row n's label.
     */
    private val titleLabel: TextSprite
    private val firstLabel: TextSprite
    private val secondLabel: TextSprite
    private val thirdLabel: TextSprite
    private val firstDate: TextSprite
    private val secondDate: TextSprite
    private val thirdDate: TextSprite
    private val firstTime: TextSprite
    private val secondTime: TextSprite
    private val thirdTime: TextSprite
    private val firstDivider: Panel
    private val secondDivider: Panel
    private val thirdDivider: Panel

    /**
     * Sprites are created at position zero because the layout below needs their heights before
     * anything can be placed.
     */
    init {
        titleLabel = TextSprite(
            parent = this, x = 0f, y = 0f,
            text = name,
            typeface = Fonts.regular,
            size = LayoutScale.statisticsTitleFontSize,
            dummyTexture = Icons.dummy,
            color = Palette.header
        )
        firstLabel = TextSprite(
            parent = this, x = 0f, y = 0f, text = "1.",
            typeface = Fonts.regular,
            size = LayoutScale.largeFontSize,
            dummyTexture = Icons.dummy,
            color = Palette.text
        )
        secondLabel = TextSprite(
            parent = this, x = 0f, y = 0f, text = "2.",
            typeface = Fonts.regular,
            size = LayoutScale.largeFontSize,
            dummyTexture = Icons.dummy,
            color = Palette.text
        )
        thirdLabel = TextSprite(
            parent = this, x = 0f, y = 0f, text = "3.",
            typeface = Fonts.regular,
            size = LayoutScale.largeFontSize,
            dummyTexture = Icons.dummy,
            color = Palette.text
        )
        // Dates start as the Empty string and times as blank text, the same defaults
        // bindStatistics falls back to for a row with no usable entry.
        firstDate = TextSprite(
            parent = this, x = 0f, y = 0f,
            text = context.getString(R.string.Empty),
            typeface = Fonts.regular,
            size = LayoutScale.largeFontSize,
            dummyTexture = Icons.dummy,
            color = Palette.text
        )
        secondDate = TextSprite(
            parent = this, x = 0f, y = 0f,
            text = context.getString(R.string.Empty),
            typeface = Fonts.regular,
            size = LayoutScale.largeFontSize,
            dummyTexture = Icons.dummy,
            color = Palette.text
        )
        thirdDate = TextSprite(
            parent = this, x = 0f, y = 0f,
            text = context.getString(R.string.Empty),
            typeface = Fonts.regular,
            size = LayoutScale.largeFontSize,
            dummyTexture = Icons.dummy,
            color = Palette.text
        )
        firstTime = TextSprite(
            parent = this, x = 0f, y = 0f, text = "",
            typeface = Fonts.regular,
            size = LayoutScale.largeFontSize,
            dummyTexture = Icons.dummy,
            color = Palette.text
        )
        secondTime = TextSprite(
            parent = this, x = 0f, y = 0f, text = "",
            typeface = Fonts.regular,
            size = LayoutScale.largeFontSize,
            dummyTexture = Icons.dummy,
            color = Palette.text
        )
        thirdTime = TextSprite(
            parent = this, x = 0f, y = 0f, text = "",
            typeface = Fonts.regular,
            size = LayoutScale.largeFontSize,
            dummyTexture = Icons.dummy,
            color = Palette.text
        )

        // The block joins its parent only after all its children exist; a null parentContainer
        // leaves it detached.
        parent = parentContainer
        parentContainer?.addChild(this)

        // Position label columns
        val labelOffset =
            -(Stage.scene.contentWidth * 0.5f - LayoutScale.statisticsSideMargin)
        // Rank labels are left-aligned half the scene width minus statisticsSideMargin to the left
        // of the block origin.
        firstLabel.left = labelOffset
        secondLabel.left = labelOffset
        thirdLabel.left = labelOffset
        // Centres the whole block on the panel origin. The sum is the title and three rows, one
        // lineSpacing under the title, two row gaps of 2 x rowSpacing + dividerThickness, and one
        // rowSpacing plus one divider under the last row: 5 rowSpacing and 3 dividerThickness in
        // all.
        titleLabel.top = -(
                titleLabel.height + firstLabel.height +
                secondLabel.height + thirdLabel.height +
                LayoutScale.lineSpacing +
                LayoutScale.dividerThickness * 3f +
                LayoutScale.rowSpacing * 5f
            ) * 0.5f
        // Each later row starts from the bottom of the row above, so moving titleLabel.top shifts
        // every row with it; the gap of 2 x rowSpacing + dividerThickness leaves room for one
        // divider between rows.
        firstLabel.top =
            titleLabel.bottom + LayoutScale.lineSpacing
        secondLabel.top =
            firstLabel.bottom + LayoutScale.rowSpacing * 2f +
            LayoutScale.dividerThickness
        thirdLabel.top =
            secondLabel.bottom + LayoutScale.rowSpacing * 2f +
            LayoutScale.dividerThickness

        // Position date column
        val dateLeft =
            -(Stage.scene.contentWidth * 0.5f - LayoutScale.statisticsDateInset)
        // Dates start statisticsDateInset from the left, past the rank labels, and copy each
        // label's y so the items of a row share a line.
        firstDate.left = dateLeft
        secondDate.left = dateLeft
        thirdDate.left = dateLeft
        firstDate.y = firstLabel.y
        secondDate.y = secondLabel.y
        thirdDate.y = thirdLabel.y

        // Position time column (right-aligned)
        val timeRight =
            Stage.scene.contentWidth * 0.5f -
            LayoutScale.statisticsSideMargin
        // Times are anchored by their right edge so durations of different widths end on one line,
        // one side margin in from the right.
        firstTime.right = timeRight
        secondTime.right = timeRight
        thirdTime.right = timeRight
        firstTime.y = firstLabel.y
        secondTime.y = secondLabel.y
        thirdTime.y = thirdLabel.y

        // Position dividers
        val dividerWidth = Stage.scene.contentWidth - LayoutScale.statisticsSideMargin * 2f
        // Each divider sits at its label's y plus half the label height, one rowSpacing, and half
        // the divider thickness, which fits it into the gap left between rows.
        firstDivider = Panel(
            this, 0f,
            firstLabel.y + firstLabel.height * 0.5f +
                LayoutScale.rowSpacing +
                LayoutScale.dividerThickness * 0.5f,
            dividerWidth,
            LayoutScale.dividerThickness,
            Palette.divider
        )
        secondDivider = Panel(
            this, 0f,
            secondLabel.y + secondLabel.height * 0.5f +
                LayoutScale.rowSpacing +
                LayoutScale.dividerThickness * 0.5f,
            dividerWidth,
            LayoutScale.dividerThickness,
            Palette.divider
        )
        thirdDivider = Panel(
            this, 0f,
            thirdLabel.y + thirdLabel.height * 0.5f +
                LayoutScale.rowSpacing +
                LayoutScale.dividerThickness * 0.5f,
            dividerWidth,
            LayoutScale.dividerThickness,
            Palette.divider
        )
    }

    /** Call when theme changes. */
    fun applyColors() {
        // Colours are read from Palette at call time, so the block takes whatever theme Palette
        // holds now; WinScreen calls this from clearRedrawFlag.
        titleLabel.color = Palette.header
        firstLabel.color = Palette.text
        firstDate.color = Palette.text
        firstTime.color = Palette.text
        firstDivider.color = Palette.divider
        secondLabel.color = Palette.text
        secondDate.color = Palette.text
        secondTime.color = Palette.text
        secondDivider.color = Palette.divider
        thirdLabel.color = Palette.text
        thirdDate.color = Palette.text
        thirdTime.color = Palette.text
        thirdDivider.color = Palette.divider
    }

    /**
     * Binds statistics data and refreshes display.
     * @param statisticsArray entries with date/time maps; only the first 3 are shown
     */
    fun bindStatistics(statisticsArray: List<Map<String, Long>>) {
        // Rows without a matching entry keep these defaults, so binding a shorter list also clears
        // rows filled by an earlier call.
        var date1 = context.getString(R.string.Empty)
        var date2 = context.getString(R.string.Empty)
        var date3 = context.getString(R.string.Empty)
        var time1 = ""
        var time2 = ""
        var time3 = ""

        // The position in the list picks the row, and entries lacking a date or time still count.
        // A skipped first entry leaves row one at its defaults while the second entry still fills
        // row two. Entries past index 2 match no branch and change nothing.
        for (index in statisticsArray.indices) {
            val dataMap = statisticsArray[index]
            val dateValue = dataMap["date"]
            val timeValue = dataMap["time"]
            if (dateValue != null && timeValue != null) {
                // The date value goes to java.util.Date as epoch milliseconds and is shown in the
                // medium style of the locale named by the string_language resource.
                val dateString = DateFormat
                    .getDateInstance(
                        DateFormat.MEDIUM,
                        Locale(context.getString(R.string.string_language))
                    )
                    .format(Date(dateValue))
                val timeString = formatDuration(timeValue)
                when (index) {
                    0 -> { date1 = dateString; time1 = timeString }
                    1 -> { date2 = dateString; time2 = timeString }
                    2 -> { date3 = dateString; time3 = timeString }
                }
            }
        }

        // New strings change the text widths, so the edges are set again after the text is
        // assigned, against the current scene width, which also re-aligns the columns after a
        // resize.
        val dateLeft =
            -(Stage.scene.contentWidth * 0.5f -
                LayoutScale.statisticsDateInset)
        val timeRight =
            Stage.scene.contentWidth * 0.5f -
            LayoutScale.statisticsSideMargin

        firstDate.text = date1
        firstTime.text = time1
        firstDate.left = dateLeft
        firstTime.right = timeRight
        secondDate.text = date2
        secondTime.text = time2
        secondDate.left = dateLeft
        secondTime.right = timeRight
        thirdDate.text = date3
        thirdTime.text = time3
        thirdDate.left = dateLeft
        thirdTime.right = timeRight
    }

    /**
     * Turns whole seconds into minutes and seconds, each padded to two digits. For 754, floor(754
     * / 60) = 12 and 754 % 60 = 34, giving "12:34". Padding does not cap the minutes, so 6000
     * seconds shows as "100:00".
     */
    private fun formatDuration(timeSeconds: Long): String {
        val minutes = Math.floor((timeSeconds / 60f).toDouble()).toFloat()
        val seconds = timeSeconds % 60
        val locale = Locale(context.getString(R.string.string_language))
        return String.format(locale, "%02d", minutes.toInt()) +
            ":" + String.format(locale, "%02d", seconds)
    }
}
