/*
 * Draws a filled rectangle, optionally rounded, and then its children on top. drawContent stores
 * the matrix it receives, calls prepareDraw, draws the four-vertex strip, and hands over to
 * DisplayObjectContainer for the children. prepareDraw reads its program and locations only
 * through the overridable draw* and get* hooks, so a subclass with another program overrides those
 * plus applyUniforms. The rotation location is always taken from getRotationLocation. The shape
 * program is shared through Stage's service registry.
 */
package app.render

import android.opengl.GLES20

/**
 * Quad filled with [color], drawn with the ShaderLocations program. A subclass drawing with its own
 * program hands its program and its common locations through the draw* hooks.
 */
open class Panel(parent: DisplayObjectContainer?, x: Float, y: Float, width: Float, height: Float, color: Color) : DisplayObjectContainer() {
    /**
     * Marks the node dirty only when the colour actually changes.
     */
    var color: Color = color
        set(value) {
            if (field != value) {
                field = value
                markDirty(true)
            }
        }

    val isCached: Boolean
        get() = cached

    /**
     * Created on first access, which happens during a draw on the GL thread, then reused.
     */
    protected val shapes: ShaderLocations
        get() = service { ShaderLocations() }

    /**
     * Replaced on every drawContent. prepareDraw reads it, so prepareDraw only makes sense within
     * a draw.
     */
    private var matrix = FloatArray(16)

    init {
        this.x = x
        this.y = y
        this.width = width
        this.height = height
        parent?.addChild(this)
    }

    fun transformBounds(offsetX: Float, offsetY: Float, skipCache: Boolean): Bounds = localToContent(offsetX, offsetY, skipCache)

    /** Uniforms of the shape program: a plain rectangle, turned by the node rotation. */
    protected open fun applyUniforms() {
        val scene = Stage.scene
        // Size in pixels. For example, a 40 by 20 panel at scene scale 3 is sent as 120 by 60.
        GLES20.glUniform2f(shapes.sizeLocation, width * scene.scale, height * scene.scale)
        // A corner radius of 0 keeps the corners square. Card overrides it after this call.
        GLES20.glUniform1f(shapes.halfSizeLocation, 0f)
        // Sets how far the antialiased edge spreads in the fragment shader.
        GLES20.glUniform1f(shapes.pixelScaleLocation, scene.scale)
    }

    /**
     * The get* hooks default to the shared shape program, and the draw* hooks forward to them.
     * Overriding at either level changes what prepareDraw uses.
     */
    open fun getPositionLocation(): Int = shapes.positionLocation

    open fun getColorLocation(): Int = shapes.colorLocation

    open fun getMatrixLocation(): Int = shapes.matrixLocation

    open fun getOffsetLocation(): Int = shapes.offsetLocation

    open fun getScaleLocation(): Int = shapes.scaleLocation

    open fun getAlphaLocation(): Int = shapes.alphaLocation

    open fun getRotationLocation(): Int = shapes.rotationLocation

    /** Program id. */
    open fun drawProgram(): Int = shapes.programId

    /** Corner attribute. */
    open fun drawPositionLocation(): Int = getPositionLocation()

    /** Projection matrix uniform. */
    open fun drawMatrixLocation(): Int = getMatrixLocation()

    /** Doubled centre uniform. */
    open fun drawOffsetLocation(): Int = getOffsetLocation()

    /** Size uniform. */
    open fun drawScaleLocation(): Int = getScaleLocation()

    /** Alpha uniform. */
    open fun drawAlphaLocation(): Int = getAlphaLocation()

    /** Colour uniform. */
    open fun drawColorLocation(): Int = getColorLocation()

    /**
     * Makes the program current and sets what the quad needs. applyUniforms runs first, so a
     * subclass program gets its own values after it.
     */
    open fun prepareDraw() {
        useQuadProgram(drawProgram(), drawPositionLocation())
        applyUniforms()
        // Rotation is read through getRotationLocation and has no draw* hook.
        setQuadUniforms(this, matrix, drawMatrixLocation(), drawOffsetLocation(), drawScaleLocation(), getRotationLocation())
        GLES20.glUniform1f(drawAlphaLocation(), alpha)
        // Premultiplied, as the blending expects.
        GLES20.glUniform4f(drawColorLocation(), color.red * color.alpha, color.green * color.alpha, color.blue * color.alpha, color.alpha)
    }

    override fun drawContent(matrix: FloatArray) {
        this.matrix = matrix
        prepareDraw()
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisableVertexAttribArray(drawPositionLocation())
        // Ends the draw with the quad buffer bound again, as the next quad expects.
        updateSize()
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, Stage.scene.quadBuffer[0])
        // Children are drawn after the panel, so they appear over it.
        super.drawContent(matrix)
    }
}
