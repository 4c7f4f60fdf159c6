/*
 * Draws one textured quad. The constructors size the quad from the region at the scene scale and
 * attach it to the parent. drawContent runs the prepare hook, switches to the shared TextureCache
 * program, fills the per-draw texture coordinates and draws a four-vertex strip. Corners come from
 * the shared array buffer, while texture coordinates come from a client-side buffer. That buffer
 * is unbound for the texture pointer and rebound afterwards. Setting region always marks the node
 * dirty; setting color does so only when the value changes.
 */
package app.render

import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Quad showing a texture region tinted with [color], drawn with the TextureCache program. */
open class Actor(parent: DisplayObjectContainer?, x: Float, y: Float, width: Float, height: Float, region: TextureRegion) : DisplayObject() {
    var region: TextureRegion = region
        set(value) {
            field = value
            markDirty(true)
        }

    var color: Color = Color(255, 255, 255)
        set(value) {
            if (field != value) {
                field = value
                markDirty(true)
            }
        }

    /** Sized from the region's pixels at the scene scale. */
    constructor(parent: DisplayObjectContainer?, x: Float, y: Float, region: TextureRegion) :
        this(parent, x, y, region.width / Stage.scene.scale, region.height / Stage.scene.scale, region)

    /**
     * Places the actor at 0,0. For example, a region 96 pixels wide at scene scale 2 gives a width
     * of 48.
     */
    constructor(parent: DisplayObjectContainer?, region: TextureRegion) : this(parent, 0f, 0f, region)

    /**
     * Eight floats of four bytes each: one u,v pair per corner. The buffer is direct and in native
     * order so GL can read it as client memory.
     */
    private val texCoords = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()

    init {
        this.x = x
        this.y = y
        this.width = width
        this.height = height
        // Joins the parent only after position and size are set.
        parent?.addChild(this)
    }

    /** Runs on the GL thread before each draw. */
    open fun onPrepare() {}

    override fun drawContent(matrix: FloatArray) {
        onPrepare()
        // The program is built on the first draw, which runs on the GL thread, and is found
        // through Stage's registry on every later draw.
        val shader = service { TextureCache() }
        useQuadProgram(shader.programId, shader.positionLocation)
        setQuadUniforms(this, matrix, shader.matrixLocation, shader.offsetLocation, shader.scaleLocation, shader.rotationLocation)
        val r = region
        // Corners in strip order: top left, bottom left, top right, bottom right.
        texCoords.position(0)
        texCoords.put(floatArrayOf(r.u1, r.v1, r.u1, r.v2, r.u2, r.v1, r.u2, r.v2)).position(0)
        // With no buffer bound, glVertexAttribPointer reads texCoords as client memory rather than
        // as an offset into the quad buffer.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        // Stride 8 is two four-byte floats per corner.
        GLES20.glVertexAttribPointer(shader.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, texCoords)
        GLES20.glEnableVertexAttribArray(shader.texCoordLocation)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, r.textureId)
        GLES20.glUniform1i(shader.samplerLocation, 0)
        GLES20.glUniform1f(shader.alphaLocation, alpha)
        // Premultiplied. For example, Color(255, 255, 255, 0.5f) is sent as (0.5, 0.5, 0.5, 0.5),
        // matching the ONE, ONE_MINUS_SRC_ALPHA blending.
        GLES20.glUniform4f(shader.colorLocation, color.red * color.alpha, color.green * color.alpha, color.blue * color.alpha, color.alpha)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisableVertexAttribArray(shader.positionLocation)
        GLES20.glDisableVertexAttribArray(shader.texCoordLocation)
        // Restores the quad buffer binding, because useQuadProgram's position pointer and the next
        // draws read from it.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, Stage.scene.quadBuffer[0])
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }
}
