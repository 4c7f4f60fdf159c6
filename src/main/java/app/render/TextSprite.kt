package app.render

import android.graphics.Bitmap
import android.graphics.Bitmap.Config
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.Layout.Alignment
import android.text.StaticLayout
import android.text.TextPaint
import kotlin.math.ceil

open class TextSprite : Actor {
    /**
     * Maximum text width, 0 for no limit.
     */
    private var maxWidth: Float

    private var textValue: String

    /**
     * Displayed text. Changing it rebuilds the bitmap.
     */
    var text: String
        get() = textValue
        set(value) {
            if (textValue != value) {
                textValue = value
                rebuildBitmap()
            }
        }

    /** Rendered text waiting to be uploaded as a texture. */
    private var bitmap: Bitmap? = null

    private var textureDirty: Boolean

    private val font: Typeface

    private var fontSize: Int

    constructor (parent: DisplayObjectContainer?, x: Float, y: Float, text: String, font: Typeface, fontSize: Int, dummyTexture: TextureRegion, maxWidth: Float, fillColor: Color) : super(parent, x, y, dummyTexture) {
        this.font = font
        this.fontSize = fontSize
        this.maxWidth = maxWidth
        this.textValue = text
        textureDirty = true
        this.color = fillColor
        rebuildBitmap()
    }

    constructor (parent: DisplayObjectContainer?, x: Float, y: Float, text: String, typeface: Typeface, size: Int, dummyTexture: TextureRegion, color: Color) : this(parent, x, y, text, typeface, size, dummyTexture, 0F, color)

    constructor (x: Float, y: Float, text: String, font: Typeface, fontSize: Int, dummyTexture: TextureRegion, fillColor: Color) : this(Stage.scene.root, x, y, text, font, fontSize, dummyTexture, 0F, fillColor)

    /**
     * Change the maximum text width. Rebuilds the bitmap if the value differs.
     */
    fun updateMaxWidth(maxWidth: Float) {
        if (this.maxWidth != maxWidth) {
            this.maxWidth = maxWidth
            rebuildBitmap()
        }
    }

    private fun rebuildBitmap() {
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = fontSize * Stage.scene.scale
        paint.color = 0xFFFFFFFF.toInt()
        paint.typeface = font
        // The text is measured at the scaled font size, so w is in pixels. For example, fontSize
        // 16 at scale 2 gives paint.textSize 32.
        var w = ceil(paint.measureText(text)).toInt()
        // The width limit is converted to pixels as well. maxWidth 100 at scale 2 gives
        // maxPixelWidth 200.
        val maxPixelWidth = ceil(maxWidth * Stage.scene.scale).toInt()
        // The limit applies only when maxWidth is positive. Shorter text keeps its own measured
        // width, so it stays on one line.
        if (maxWidth > 0 && w > maxPixelWidth)
            w = maxPixelWidth
        val staticLayout: Layout = StaticLayout(text, paint, w, Alignment.ALIGN_CENTER, 1f, 0.0f, false)
        // Empty text can give a zero-sized layout, and createBitmap rejects zero sizes, so each
        // side is at least 1 pixel.
        val bitmapWidth = if (staticLayout.width > 0) staticLayout.width else 1
        val bitmapHeight = if (staticLayout.height > 0) staticLayout.height else 1
        val textBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Config.ARGB_8888)
        bitmap = textBitmap
        if (textBitmap != null) {
            textBitmap.eraseColor(0x00000000) // Must erase for transparent background
            staticLayout.draw(Canvas(textBitmap)) // Draws static layout on bitmap Canvas
            // The sprite size is kept in scaled units: a 200x40 pixel bitmap at scale 2 gives
            // 100x20.
            width = bitmapWidth / Stage.scene.scale
            height = bitmapHeight / Stage.scene.scale
            textureDirty = true
            markDirty(true)
        }
    }

    /**
     * The GL upload happens here rather than in rebuildBitmap, which only renders into memory.
     */
    override fun onPrepare() {
        if (textureDirty) {
            bitmap?.let {
                if (!it.isRecycled) {
                    // The Texture constructor recycles the bitmap, so the reference is dropped
                    // right after.
                    val tex = Texture(it)
                    region = TextureRegion(tex, 0, 0, tex.width, tex.height)
                    bitmap = null
                }
            }
            textureDirty = false
        }
        super.onPrepare()
    }
}
