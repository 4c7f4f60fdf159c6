package app.render

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.opengl.GLES20
import android.opengl.GLUtils
import java.io.IOException

/** OpenGL texture. */
open class Texture {
    /** Texture width.*/
    val width: Int

    /** Texture height.*/
    val height: Int

    /** OpenGL texture id.*/
    val id: Int

    /**
     * Create texture using android bitmap. The bitmap is recycled afterwards.
     * @param bitmap android bitmap
     */
    constructor (bitmap: Bitmap) {
        // This needs a current GL context on the calling thread.
        val textureIds = IntArray(1)
        GLES20.glGenTextures(1, textureIds, 0)
        width = bitmap.width
        height = bitmap.height
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0])
        // Filtering is linear with no mipmaps, so the texture is complete after a single level-0
        // upload.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        // The bitmap is recycled after upload, so callers must not use it afterwards.
        bitmap.recycle()
        // Texture unit 0 is left with no texture bound.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        id = textureIds[0]
    }

    /**
     * Create texture using android asset.
     * @param context Android context
     * @param filename asset filename
     */
    @Throws(IOException::class)
    constructor (context: Context, filename: String) : this (context.assets.open(filename).use { BitmapFactory.decodeStream(it) })
}
