package app.render

/** Texture region class for texture atlas regions. */
open class TextureRegion(private val textureAtlas: Texture, private val srcX: Int, private val srcY: Int, val width: Int, val height: Int, private val offsetX: Int = 0, private val offsetY: Int = 0, val originalWidth: Int = width, val originalHeight: Int = height) {
    /** Left bound position (UV coordinates).*/
    val u1: Float = srcX.toFloat() / textureAtlas.width

    /** Top bound position (UV coordinates).*/
    val v1: Float = srcY.toFloat() / textureAtlas.height

    /** Right bound position (UV coordinates).*/
    val u2: Float = (width + srcX).toFloat() / textureAtlas.width

    /** Bottom bound position (UV coordinates).*/
    val v2: Float = (height + srcY).toFloat() / textureAtlas.height

    /** Extended left bound position (UV coordinates).*/
    val u0: Float = (srcX - offsetX).toFloat() / textureAtlas.width

    /** Extended top bound position (UV coordinates).*/
    val v0: Float = (srcY - offsetY).toFloat() / textureAtlas.height

    /** Extended right bound position (UV coordinates).*/
    val u3: Float = (srcX - offsetX + originalWidth).toFloat() / textureAtlas.width

    /** Extended bottom bound position (UV coordinates).*/
    val v3: Float = (srcY - offsetY + originalHeight).toFloat() / textureAtlas.height

    /** Source OpenGL texture id.*/
    val textureId: Int
        get() = textureAtlas.id
}
