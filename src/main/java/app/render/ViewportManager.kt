/*
 * Derives a scaled coordinate space from the surface size in pixels and holds the root of the
 * display tree drawn in it. resize must run first: it picks the scale, sets the base, content,
 * center and inverse sizes, sizes root, and rebuilds the projection matrix that render passes to
 * root.draw. The safeInsets setter recomputes the inset-dependent values later. Both paths
 * dispatch a setNeedResize event on Stage after the new values are set.
 */
package app.render

import android.graphics.Rect
import android.opengl.Matrix

class ViewportManager {
    var currentNode: DisplayObject? = null

    val root = DisplayObjectContainer()

    /** View width in scaled units. */
    var baseWidth: Float = 0f
        private set

    /** View height in scaled units. */
    var baseHeight: Float = 0f
        private set

    var viewWidth = 0
        private set

    var viewHeight = 0
        private set

    /** View width inside the safe insets. */
    var contentWidth: Float = 0f
        private set

    /** View height inside the safe insets. */
    var contentHeight: Float = 0f
        private set

    /** View half width. */
    private var halfBaseWidth = 0f

    /** View half height. */
    private var halfBaseHeight = 0f

    var centerX = 0F
        private set

    var centerY = 0F
        private set

    var insetLeft = 0F
        private set

    var insetTop = 0F
        private set

    var insetRight = 0F
        private set

    var insetBottom = 0F
        private set

    var invHeight = 0F
        private set

    var invWidth = 0F
        private set

    private var clipScaleX = 0F

    private var clipScaleY = 0F

    val quadBuffer = IntArray(1)

    /** Display safe insets in pixels. */
    var safeInsets: Rect = Rect()
        set(value) {
            field = value
            // Before the first resize with a positive size, baseWidth is 0, so only the field is
            // stored and resize converts the insets later. For example, 90 top pixels at scale 3
            // give an insetTop of 30.
            if (baseWidth > 0 && baseHeight > 0 && scale > 0) {
                insetLeft = value.left / scale
                insetTop = value.top / scale
                insetRight = value.right / scale
                insetBottom = value.bottom / scale
                contentWidth = baseWidth - insetLeft - insetRight
                contentHeight = baseHeight - insetTop - insetBottom
                centerX = contentWidth / 2 + insetLeft
                centerY = contentHeight / 2 + insetTop
                Stage.dispatchEvent(Event(this, "setNeedResize"))
            }
        }

    /** ModelView projection matrix.  */
    private var projectionMatrix = FloatArray(16)

    /** Core screen background color.  */
    var backgroundColor: Color = Color()
        set(value) {
            // Marks both the surface and root dirty so that the next frame redraws with the new
            // color.
            field = value
            Stage.setSurfaceDirty(true)
            root.markDirty(true)
        }

    var currentProgram = -1
    var scale = 1F
        private set
    
    /** Available view scale values, tried in order while the scaled view still fits the minimum base size.   */
    private val scales = arrayListOf(0.5F, 1.0F, 1.5F, 2.0F, 3.0F, 4.0F)

    val halfWidth: Float
        get() = halfBaseWidth

    val halfHeight: Float
        get() = halfBaseHeight

    fun render() {
        root.draw(projectionMatrix)
    }

    /**
     * Perform calculation of view scales.
     */
    fun resize(vw: Int, vh: Int) {
        viewWidth = vw
        viewHeight = vh
        // A zero or negative size only records viewWidth and viewHeight and leaves every derived
        // value unchanged.
        if (vw > 0 && vh > 0) {
            // If even the first scale of 0.5 is too large, as for a 100 by 100 view that yields
            // 200 units, these fallbacks leave the base at 320 by 480 with scale 0.5, whatever the
            // orientation.
            var fitWidth = minBaseWidth
            var fitHeight = minBaseHeight
            var fitScale = scales[0]
            // Stop at the first scale that makes the view smaller than the minimum base size
            for (scale in scales) {
                // The short side is tested against minBaseWidth and the long side against
                // minBaseHeight, then both are swapped back to the view's orientation. For 1080 by
                // 1920, scale 3 gives 360 by 640, while scale 4 gives 270, below 320, so scale 3
                // is kept; 1920 by 1080 gives 640 by 360.
                val newBaseWidth = (if (viewWidth < viewHeight) viewWidth else viewHeight).toFloat() / scale
                val newBaseHeight = (if (viewWidth < viewHeight) viewHeight else viewWidth).toFloat() / scale
                if (newBaseWidth >= minBaseWidth && newBaseHeight >= minBaseHeight) {
                    fitWidth = if (viewWidth < viewHeight) newBaseWidth else newBaseHeight
                    fitHeight = if (viewWidth < viewHeight) newBaseHeight else newBaseWidth
                    fitScale = scale
                } else {
                    break
                }
            }
            baseWidth = fitWidth
            baseHeight = fitHeight
            scale = fitScale
            insetLeft = safeInsets.left / scale
            insetTop = safeInsets.top / scale
            insetRight = safeInsets.right / scale
            insetBottom = safeInsets.bottom / scale
            contentWidth = baseWidth - insetLeft - insetRight
            contentHeight = baseHeight - insetTop - insetBottom
            halfBaseWidth = fitWidth / 2F
            halfBaseHeight = fitHeight / 2F
            centerX = contentWidth / 2 + insetLeft
            centerY = contentHeight / 2 + insetTop
            invWidth = 1F / fitWidth
            invHeight = 1F / fitHeight
            clipScaleX = 2F / fitWidth
            clipScaleY = 2F / fitHeight
            root.pivotX = 0F
            root.pivotY = 0F
            root.width = fitWidth
            root.height = fitHeight
            projectionMatrix = FloatArray(16)
            // Calling scaleM before translateM makes the matrix scale after translating, so a
            // point (x, y) becomes ((x - baseWidth) / baseWidth, (y + baseHeight) / baseHeight)
            // and the origin lands at (-1, 1).
            Matrix.setIdentityM(projectionMatrix, 0)
            Matrix.scaleM(projectionMatrix, 0, invWidth, invHeight, 1f)
            Matrix.translateM(projectionMatrix, 0, -baseWidth, baseHeight, 0f)
            // Dispatched last so that listeners read the new scale and sizes.
            Stage.dispatchEvent(Event(this, "setNeedResize"))
        }
    }

    companion object {
        private const val minBaseWidth = 320.0f
        private const val minBaseHeight = 480.0f
    }
}
