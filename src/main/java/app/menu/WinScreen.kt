/*
 * Shows the statistics screen: a fixed title strip over a container holding one StatisticsPanel
 * per difficulty, which the user drags vertically. The panels are stacked in init. onResize fills
 * them from SettingsStore and resets the scroll to just below the title background, and
 * clearRedrawFlag repaints everything from Palette. Touch events on the container drive scroll,
 * which moves the container by the finger's vertical travel and clamps it between two bounds
 * derived from its height.
 */
package app.menu

import com.fendalor.sudoku.R
import android.content.Context
import app.render.DisplayObject
import app.render.DisplayObjectContainer
import app.render.Event
import app.render.Panel
import app.render.PhaseEvent
import app.render.Stage
import app.render.TextSprite
import app.render.TouchPhase

/**
 * Screen showing statistics for all difficulty levels
 * in a scrollable layout.
 */
class WinScreen(context: Context, startY: Float) : BaseScreen(context) {
    /**
     * Parent of the four panels and the spacer; its x is the scene centre and its y is the scroll
     * position that scroll changes.
     */
    private val container = DisplayObjectContainer()
    private val easyPanel: StatisticsPanel
    private val normalPanel: StatisticsPanel
    private val hardPanel: StatisticsPanel
    private val veryHardPanel: StatisticsPanel
    private val bottomSpacer: DisplayObject
    private val titleLabel: TextSprite
    private val titleBackground: Panel
    /**
     * Last touch y seen by scroll; each move adds the difference from it and then replaces it.
     */
    private var lastTouchY = 0f

    init {
        easyPanel = StatisticsPanel(
            container, context,
            context.getString(R.string.WinEasy)
        )
        normalPanel = StatisticsPanel(
            container, context,
            context.getString(R.string.WinNormal)
        )
        hardPanel = StatisticsPanel(
            container, context,
            context.getString(R.string.WinHard)
        )
        veryHardPanel = StatisticsPanel(
            container, context,
            context.getString(R.string.WinVeryHard)
        )
        bottomSpacer = DisplayObject()

        val centerX = Stage.scene.centerX

        titleLabel = TextSprite(
            parent = null, x = centerX, y = startY,
            text = context.getString(R.string.Statistics),
            typeface = Fonts.regular,
            size = LayoutScale.rowHeight,
            dummyTexture = Icons.dummy,
            color = Palette.title
        )

        // Position panels stacked vertically
        container.x = centerX
        addChild(container)

        // Four panel heights and four pageHeights, covering three gaps between panels and the
        // spacer below the last. All four panels are sized from easyPanel because they are built
        // the same way. Starting at minus half the total centres the stack on the container
        // origin.
        val totalHeight =
            easyPanel.height * 4f +
            LayoutScale.pageHeight * 4f
        easyPanel.top = -totalHeight * 0.5f
        normalPanel.top = easyPanel.bottom + LayoutScale.pageHeight
        hardPanel.top = normalPanel.bottom + LayoutScale.pageHeight
        veryHardPanel.top = hardPanel.bottom + LayoutScale.pageHeight

        // The spacer adds one pageHeight below the last panel to the container's height, which the
        // scroll limits read, so the last panel can be dragged a gap clear of the bottom.
        bottomSpacer.width = veryHardPanel.width
        bottomSpacer.height = LayoutScale.pageHeight
        bottomSpacer.top = veryHardPanel.bottom
        container.addChild(bottomSpacer)

        // Once top is set to 0, the background spans the full base width from the scene top to the
        // bottom of the title label; titleLabel is added to the screen after both the container
        // and this background.
        titleBackground = Panel(
            this, Stage.scene.halfWidth, 0f,
            Stage.scene.baseWidth,
            titleLabel.y + titleLabel.height,
            Palette.currentColor
        )
        titleBackground.top = 0f

        addChild(titleLabel)
        container.addListener("touch", ::scroll)
    }

    override fun clearRedrawFlag() {
        super.clearRedrawFlag()
        titleLabel.color = Palette.title
        titleBackground.color = Palette.currentColor
        easyPanel.applyColors()
        normalPanel.applyColors()
        hardPanel.applyColors()
        veryHardPanel.applyColors()
    }

    override fun onResize() {
        super.onResize()
        // Rebinding on resize picks up new results and re-aligns text to the current scene width;
        // the scroll position is then reset to just under the title background.
        easyPanel.bindStatistics(SettingsStore.statisticsEasy)
        normalPanel.bindStatistics(SettingsStore.statisticsNormal)
        hardPanel.bindStatistics(SettingsStore.statisticsHard)
        veryHardPanel.bindStatistics(SettingsStore.statisticsVeryHard)
        container.top = titleBackground.bottom
    }

    private fun scroll(
        event: Event
    ): Boolean {
        if (event is PhaseEvent) {
            when (event.phase) {
                // Only records the start point, so a new drag never jumps the container.
                TouchPhase.BEGUN -> {
                    lastTouchY = event.y
                }
                // The delta is floored while lastTouchY takes the raw y, so fractions are dropped:
                // a delta of 3.7 moves the container by 3, and -3.7 moves it by -4.
                TouchPhase.MOVED -> {
                    container.y += Math.floor(
                        (event.y - lastTouchY)
                            .toDouble()
                    ).toFloat()
                    lastTouchY = event.y
                }
                // End and cancel apply their last delta without flooring.
                TouchPhase.ENDED -> {
                    container.y += event.y -
                        lastTouchY
                    lastTouchY = event.y
                }
                TouchPhase.CANCELED -> {
                    container.y += event.y -
                        lastTouchY
                    lastTouchY = event.y
                }
                else -> {}
            }
            // maxY and minY lie half a container height from the title background and from the
            // scene bottom less margin. When the content is shorter than that space, the lower
            // limit is applied last and wins.
            val maxY = titleBackground.bottom +
                container.height * 0.5f
            // Example: with container height 800, title background bottom 60, base height 640 and
            // no bottom inset, maxY = 460 and minY = 240, so y 500 becomes 460. With height 200,
            // maxY = 160 and minY = 540, so the container is held at 540.
            if (container.y > maxY) {
                container.y = maxY
            }
            val minY =
                Stage.scene.baseHeight -
                Stage.scene.insetBottom -
                container.height * 0.5f
            if (container.y < minY) {
                container.y = minY
            }
            // Every PhaseEvent counts as handled, including phases that move nothing; other events
            // return false.
            return true
        }
        return false
    }

}
