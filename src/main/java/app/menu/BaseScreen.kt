package app.menu

import android.content.Context
import app.render.DisplayObject
import app.render.DisplayObjectContainer
import app.render.Event
import app.render.Stage

abstract class BaseScreen(val context: Context) : DisplayObjectContainer() {
    private val root: DisplayObject = DisplayObject()
    private var needsRedraw: Boolean = false
    private var needsResize: Boolean = false

    init {
        // The pivot is set to the origin.
        pivotX = 0f
        pivotY = 0f
        // root tracks the scene size, and clearResizeFlag copies it again on every resize event.
        root.width = Stage.scene.baseWidth
        root.height = Stage.scene.baseHeight
        addChild(root)

        // Listens on the shared Stage, so every screen receives every broadcast.
        Stage.addListener("setNeedRedraw") { event ->
            handleRedraw(event)
        }
        Stage.addListener("setNeedResize") { event ->
            handleResize(event)
        }
    }

    companion object {
        fun dispatchRedraw(
            screen: BaseScreen,
            event: Event,
        ): Boolean = screen.handleRedraw(event)

        fun dispatchResize(
            screen: BaseScreen,
            event: Event,
        ): Boolean = screen.handleResize(event)
    }



    private fun handleRedraw(event: Event): Boolean {
        // An event aimed at this screen clears the flag at once. Any other event only marks it,
        // and applyFlags handles it later.
        if (event.target == this) {
            clearRedrawFlag()
        } else {
            needsRedraw = true
        }
        return false
    }

    private fun handleResize(event: Event): Boolean {
        clearResizeFlag()
        return false
    }

    /** Before the screen comes in: pending flags, layout and state are brought up to date. */
    fun beginShow() {
        onAttach()
        applyFlags()
        refreshLayout()
        refresh()
    }

    /** Once the screen is in; a screen shown without beginShow takes its pending flags here. */
    fun endShow() {
        applyFlags()
        onShow()
        onResume()
    }

    /** As the screen starts to leave, or the app is suspended. */
    fun beginHide() {
        onPause()
    }

    /** Once the screen has left. */
    fun endHide() {
        onDetach()
    }

    /** Lays the screen out again for the current scene size. */
    fun refreshLayout() {
        clearResizeFlag()
    }

    /** Reads the state the screen shows again. */
    open fun refresh() {
        loadOptionStates()
        onRefresh()
    }

    open fun onRefresh() = Unit

    open fun onShow() = Unit

    open fun onResume() = Unit

    open fun onPause() = Unit

    open fun onReset() = Unit

    open fun onResize() = Unit

    open fun loadOptionStates() = Unit

    open fun onAttach() = Unit

    open fun onDetach() = Unit

    open fun clearRedrawFlag() {
        needsRedraw = false
        onRefresh()
    }

    open fun clearResizeFlag() {
        needsResize = false
        root.width = Stage.scene.baseWidth
        root.height = Stage.scene.baseHeight
        onResize()
    }

    open fun onFrame() = Unit

    /**
     * Deferred flags are applied here, redraw before resize.
     */
    open fun applyFlags() {
        if (needsRedraw) {
            clearRedrawFlag()
        }
        if (needsResize) {
            clearResizeFlag()
        }
    }
}
