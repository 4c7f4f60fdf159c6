/*
 * Uploads the four corners of the unit quad, three floats each with z 0, into a new GL array
 * buffer once, at construction, and leaves it bound. A GL context must be current.
 */
package app.render

import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The unit quad every node is drawn with, in an array buffer whose id is kept in
 * Stage.scene.quadBuffer and left bound, in triangle-strip order matching the texture coordinates.
 */
class Geometry {
    init {
        // The corners span -1 to 1, so scaling by the node size yields doubled units. That is why
        // every centre offset is doubled too.
        val corners = floatArrayOf(
            -1f, 1f, 0f,
            -1f, -1f, 0f,
            1f, 1f, 0f,
            1f, -1f, 0f
        )
        val buffer = ByteBuffer.allocateDirect(corners.size * 4).order(ByteOrder.nativeOrder())
            .asFloatBuffer().put(corners).position(0)
        val quadBuffer = Stage.scene.quadBuffer
        // Writes the new buffer's id into quadBuffer[0].
        GLES20.glGenBuffers(1, quadBuffer, 0)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, quadBuffer[0])
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, corners.size * 4, buffer, GLES20.GL_STATIC_DRAW)
    }
}
