/*
 * A node in a display tree holding position, size, pivot, scale, rotation, alpha and touchability,
 * whose visual changes raise a dirty flag up to the root, which the frame loop reads to decide
 * whether to render. When cached is set, its content is rendered once into an offscreen texture
 * that is then drawn as one shaded quad, using a ShaderHandles object shared through Stage.
 * Anything that alters a texture's picture deletes it and the textures of every ancestor. Hit
 * testing checks a point against the node's pivot-based box in its ancestors' coordinates.
 */
package app.render

import android.opengl.GLES20
import android.opengl.Matrix
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder

open class DisplayObject : EventDispatcher() {

    /**
     * True when this node changed since it was last drawn; draw clears it, so the root's flag
     * tells whether anything in the tree needs a new frame.
     */
    var dirty = true
        private set

    /**
     * Setting true climbs to the parent and stops at the first ancestor that is already dirty;
     * setting false touches only this node, which is why each node clears its own flag in draw.
     */
    open fun markDirty(value: Boolean) {
        if (dirty != value) {
            dirty = value
        }
        if (parent != null && value && !parent!!.dirty) {
            parent!!.markDirty(true)
        }
    }

    /**
     * Only relinks and marks the old and new parents dirty; the children lists themselves are
     * changed by addChild and removeChild, which set this.
     */
    var parent: DisplayObjectContainer? = null
        set(value) {
            if (field != value) {
                field?.markDirty(true)
                field = value
                value?.markDirty(true)
            }
        }


    /**
     * Moving a node makes the parent recompute its bounds from its children, which can resize the
     * parent and, through its setters, its ancestors.
     */
    var x = 0f
        set(value) {
            if (field != value) {
                field = value
                parent?.updateSize()
                markDirty(true)
            }
        }
    var y = 0f
        set(value) {
            if (field != value) {
                field = value
                parent?.updateSize()
                markDirty(true)
            }
        }
    /**
     * The texture's pixel size comes from width and height, so a size change deletes it, and
     * through invalidateTexture every ancestor's too.
     */
    open var width = 0f
        set(value) {
            if (field != value) {
                field = value
                invalidateTexture(null)
                parent?.updateSize()
                markDirty(true)
            }
        }
    open var height = 0f
        set(value) {
            if (field != value) {
                field = value
                invalidateTexture(null)
                parent?.updateSize()
                markDirty(true)
            }
        }
    open var rotation = 0f
        set(value) {
            if (field != value) {
                field = value
                markDirty(true)
            }
        }
    /**
     * Only the parent's texture is dropped, since a cached node applies its own alpha as a shader
     * uniform when drawing its quad.
     */
    open var alpha = 1f
        set(value) {
            if (field != value) {
                field = value
                parent?.invalidateTexture(null)
                markDirty(true)
            }
        }
    open val pivotX = 0.5f
    open val pivotY = 0.5f
    open var scaleX = 1f
        set(value) {
            if (field != value) {
                field = value
                parent?.updateSize()
                markDirty(true)
            }
        }
    open var scaleY = 1f
        set(value) {
            if (field != value) {
                field = value
                parent?.updateSize()
                markDirty(true)
            }
        }
    /**
     * Containers skip children that are not touchable when drawing, so the parent's texture goes
     * stale.
     */
    var touchable = true
        set(value) {
            if (field != value) {
                field = value
                parent?.invalidateTexture(null)
                markDirty(true)
            }
        }

    /**
     * Any assignment, even of the same value, discards the texture, so turning caching on forces a
     * fresh offscreen render.
     */
    var cached = false
        set(value) {
            field = value
            invalidateTexture(null)
        }

    // Edges measured from the pivot point
    var left: Float
        get() = x - width * pivotX
        set(value) {
            x = value + width * pivotX
        }
    var right: Float
        get() = x + width * pivotX
        set(value) {
            x = value - width * pivotX
        }
    var top: Float
        get() = y - height * pivotY
        set(value) {
            y = value + height * pivotY
        }
    var bottom: Float
        get() = y + height * pivotY
        set(value) {
            y = value - height * pivotY
        }

    private var textureId: Int? = null
    /**
     * Deletes the held GL texture when it differs from the new one, stores the new one and always
     * passes null upward, so every ancestor's texture is discarded too. Callers pass null to throw
     * the texture away; draw passes a freshly rendered one.
     */
    fun invalidateTexture(newTextureId: Int?) {
        if (textureId != newTextureId) {
            if (textureId != null) {
                GLES20.glDeleteTextures(1, intArrayOf(textureId!!), 0)
            }
            textureId = newTextureId
        }
        parent?.invalidateTexture(null)
    }


    open fun drawContent(matrix: FloatArray) {}
    open fun advanceTime(delta: Float) {}

    fun removeFromParent() {
        parent?.removeChild(this)
    }

    /**
     * Containers draw children in list order, so moving to the end puts this node on top of its
     * siblings.
     */
    fun moveToFront() {
        parent?.moveChildToFront(this)
        markDirty(true)
    }


    /**
     * Without caching, content draws straight with the given matrix. With caching, the texture is
     * rebuilt only after being discarded, then drawn as one quad placed by uniforms. The flag is
     * cleared first, so changes made while content draws leave it set.
     */
    open fun draw(matrix: FloatArray) {
        markDirty(false)

        if (cached) {
            val scene = Stage.scene
            // A zero scale or empty size would give a zero-pixel texture, so rebuilding is
            // skipped, though the quad is still drawn.
            if (scene.scale != 0f) {
                if (width > 0 && height > 0) {
                    // Scene units times this scale give texture pixels: a 100 by 40 node at scale
                    // 2.5 gets a 250 by 100 texture.
                    val pixelScale = scene.scale
                    // TEXTURE
                    if (textureId == null) {
                        // The framebuffer and viewport in use are restored afterwards: a cached
                        // ancestor may be rendering offscreen right now.
                        val previousFramebuffer = IntArray(1)
                        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previousFramebuffer, 0)
                        val previousViewport = IntArray(4)
                        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, previousViewport, 0)
                        // FRAMEBUFFER
                        val buffer = IntArray(1)
                        GLES20.glGenFramebuffers(1, buffer, 0)
                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, buffer[0])

                        val renderTargetTexture = IntArray(1)
                        GLES20.glGenTextures(1, renderTargetTexture, 0)
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderTargetTexture[0])
                        GLES20.glTexParameteri(
                            GLES20.GL_TEXTURE_2D,
                            GLES20.GL_TEXTURE_MIN_FILTER,
                            GLES20.GL_LINEAR
                        )
                        GLES20.glTexParameteri(
                            GLES20.GL_TEXTURE_2D,
                            GLES20.GL_TEXTURE_MAG_FILTER,
                            GLES20.GL_LINEAR
                        )
                        GLES20.glTexImage2D(
                            GLES20.GL_TEXTURE_2D,
                            0,
                            GLES20.GL_RGBA,
                            (width * pixelScale).toInt(),
                            (height * pixelScale).toInt(),
                            0,
                            GLES20.GL_RGBA,
                            GLES20.GL_UNSIGNED_BYTE,
                            null
                        )

                        GLES20.glFramebufferTexture2D(
                            GLES20.GL_FRAMEBUFFER,
                            GLES20.GL_COLOR_ATTACHMENT0,
                            GLES20.GL_TEXTURE_2D,
                            renderTargetTexture[0],
                            0
                        )

                        GLES20.glViewport(
                            0,
                            0,
                            (width * pixelScale).toInt(),
                            (height * pixelScale).toInt()
                        )
                        // Areas the content does not cover keep zero alpha.
                        GLES20.glClearColor(0f, 0f, 0f, 0f)
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

                        // canvas scene render composition
                        val offscreenMatrixProjection = FloatArray(16)
                        // Because translateM multiplies on the right, this maps a content point
                        // (x, y) to (x / width - 1, y / height + 1); for a 200-wide node x 0 lands
                        // at -1 and x 200 at 0.
                        Matrix.setIdentityM(offscreenMatrixProjection, 0)
                        Matrix.scaleM(
                            offscreenMatrixProjection, 0, 1f / width, 1f / height, 1f
                        )
                        Matrix.translateM(offscreenMatrixProjection, 0, -width, height, 0f)
                        // draw
                        drawContent(offscreenMatrixProjection)


                        // Stores the new texture as this node's own, which also discards every
                        // ancestor's texture, since those showed the old picture of this node.
                        invalidateTexture(renderTargetTexture[0])

                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previousFramebuffer[0])
                        GLES20.glDeleteFramebuffers(1, buffer, 0)
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
                        // Restores the viewport in use before the texture-sized one set above.
                        GLES20.glViewport(previousViewport[0], previousViewport[1], previousViewport[2], previousViewport[3])
                    }
                }
            }


            // SHADER draw stuff
            if (programId == -1) {
                val handles = shaderHandles
                programId = handles.programId
                positionLocation = handles.positionLocation
                alphaLocation = handles.alphaLocation
                rotationLocation = handles.rotationLocation
                matrixLocation = handles.matrixLocation
                offsetLocation = handles.offsetLocation
                scaleLocation = handles.scaleLocation
                texCoordLocation = handles.texCoordLocation
                samplerLocation = handles.samplerLocation
            }

            // switch program only when another one is active
            if (scene.currentProgram != programId) {
                GLES20.glUseProgram(programId)
                scene.currentProgram = programId
            }

            GLES20.glEnableVertexAttribArray(positionLocation)
            // Position is read at offset 0 of whatever array buffer is bound now. That is
            // scene.quadBuffer[0], which is rebound at the end of every cached draw.
            GLES20.glVertexAttribPointer(
                positionLocation, 3, GLES20.GL_FLOAT, false, 0, 0
            )
            // With no array buffer bound, the next pointer call reads texture coordinates from
            // client-side texCoordBuffer instead of taking the last argument as a buffer offset.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
            texCoordBuffer.position(0)
            GLES20.glVertexAttribPointer(
                texCoordLocation,
                COORDS_PER_VERTEX,
                GLES20.GL_FLOAT,
                false,
                vertexStride,
                texCoordBuffer
            )
            GLES20.glEnableVertexAttribArray(texCoordLocation)
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId ?: -1)
            GLES20.glUniform1i(samplerLocation, 0)

            GLES20.glUniform1f(alphaLocation, alpha)
            // Degrees become radians for the shader: 90 gives about 1.5708.
            val rotationFinal =
                if (rotation == 0f) rotation else (rotation / 180f * Math.PI).toFloat()
            GLES20.glUniform1f(rotationLocation, rotationFinal)

            GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0)

            // Position is taken relative to the nearest cached ancestor, the target when that
            // ancestor renders offscreen, or to the top of the tree when none is cached.
            val bounds = localToContent(0f, 0f, true)
            // Shifts from the pivot to the quad centre, doubled and with y negated: pivot 0.5 and
            // bounds at (30, 20) give (60, -40).
            val offset = Point(
                (bounds.x + width * (.5f - pivotX)) * 2,
                (-(bounds.y + height * (.5f - pivotY))) * 2
            )
            GLES20.glUniform2f(
                offsetLocation,
                offset.x,
                offset.y
            )

            val scale = Point(width * scaleX, height * scaleY)
            GLES20.glUniform2f(scaleLocation, scale.x, scale.y)

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

            GLES20.glDisableVertexAttribArray(positionLocation)
            GLES20.glDisableVertexAttribArray(texCoordLocation)

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, scene.quadBuffer[0])
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        } else {
            drawContent(matrix)
        }
    }


    /**
     * Returns this node alone when it is visible, touchable and the point lies inside its box,
     * edges included, otherwise an empty list. With all ancestors at 0, x 50, width 20, pivot 0.5
     * accepts x from 40 to 60.
     */
    open fun hitTest(x: Float, y: Float): MutableList<DisplayObject> {
        val bounds = localToContent(0f, 0f, false)

        var list = mutableListOf<DisplayObject>()
        if (
            alpha > 0 && touchable &&
            x >= bounds.x - width * pivotX && x <= bounds.x + width * (1 - pivotX) &&
            y >= bounds.y - height * pivotY && y <= bounds.y + height * (1 - pivotY)
        ) {
            list.add(this)
        }
        return list
    }


    /**
     * Finds the ShaderHandles registered with Stage, creating and registering one on first use so
     * nodes share one program and set of locations.
     */
    private val shaderHandles: ShaderHandles
        get() {
            var handlerObject = Stage.getService(ShaderHandles::class) as ShaderHandles?
            if (handlerObject == null) {
                handlerObject = ShaderHandles()
                Stage.register(handlerObject)
            }
            return handlerObject
        }

    private val COORDS_PER_VERTEX = 2
    private val vertexStride = COORDS_PER_VERTEX * 4 // 4 bytes per float
    private val texCoords = floatArrayOf(
        0.0f, 1.0f,
        0.0f, 0.0f,
        1.0f, 1.0f,
        1.0f, 0.0f
    )

    private val texCoordBuffer: Buffer

    init {
        // GL reads client-side arrays from native memory, so the 8 floats go into a direct,
        // native-order buffer of 32 bytes, rewound to the start.
        texCoordBuffer = ByteBuffer.allocateDirect(texCoords.size * 4).order(ByteOrder.nativeOrder())
            .asFloatBuffer().put(texCoords).position(0)
    }

    // shader locations, fetched once from the shared ShaderHandles
    private var programId = -1
    private var positionLocation = -1
    private var alphaLocation = -1
    private var rotationLocation = -1
    private var matrixLocation = -1
    private var offsetLocation = -1
    private var scaleLocation = -1
    private var texCoordLocation = -1
    private var samplerLocation = -1


    /**
     * Sums x and y up the parent chain; width and height end as those of the last ancestor
     * visited. With skipCache the walk stops at the first cached ancestor and adds its pivot share
     * of size, so x 10 under a cached 100-wide parent with pivot 0.5 yields 60.
     */
    fun localToContent(offsetX: Float = 0f, offsetY: Float = 0f, skipCache: Boolean = false): Bounds {
        val bounds = Bounds(x + offsetX, y + offsetY, width, height)
        var current = parent
        while (current != null && (!skipCache || !current.cached)) {
            bounds.x += current.x
            bounds.y += current.y
            bounds.width = current.width
            bounds.height = current.height
            current = current.parent
        }
        if (current != null && skipCache && current.cached) {
            bounds.x += current.width * current.pivotX
            bounds.y += current.height * current.pivotY
            bounds.width = current.width
            bounds.height = current.height
        }
        return bounds
    }
}
