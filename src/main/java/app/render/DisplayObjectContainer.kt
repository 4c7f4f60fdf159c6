/*
 * A display node that keeps an ordered list of children, draws and ticks them in list order and
 * sizes itself to the box enclosing them. Its pivot, scale, alpha, rotation and size live in their
 * own backing fields, and the alpha, rotation and scale setters turn the inherited cached flag on
 * while any of them needs offscreen drawing and off once none does. Adding, removing or moving a
 * child resizes the container, which reports to its own parent, so bounds flow up the tree. Hit
 * testing lists the container before its children and descends only when the container was hit.
 */
package app.render

open class DisplayObjectContainer : DisplayObject() {

    val children = mutableListOf<DisplayObject>()

    private var pivotXValue = 0.5f
    private var pivotYValue = 0.5f
    private var scaleXValue = 1f
    private var scaleYValue = 1f
    private var alphaValue = 1f
    private var rotationValue = 0f
    private var widthValue = 0f
    private var heightValue = 0f
    private var sizeFixed = false

    /**
     * Later children draw over earlier ones; invisible or untouchable ones are skipped.
     */
    override fun drawContent(matrix: FloatArray) {
        for (child in children) {
            if (child.touchable && child.alpha > 0f) {
                child.draw(matrix)
            }
        }
    }

    override fun advanceTime(delta: Float) {
        super.advanceTime(delta)
        for (child in children) {
            child.advanceTime(delta)
        }
    }

    /**
     * Takes the union of the children's pivot-based boxes; with no children or sizeFixed the size
     * stays. A child at x 0 and one at x 20, both width 10 and pivot 0.5, span -5 to 25, so width
     * becomes 30. Position is never changed.
     */
    open fun updateSize() {
        val scene = Stage.scene
        // The root always takes the scene's base size, whatever its children span.
        if (this == scene.root) {
            width = scene.baseWidth
            height = scene.baseHeight
        } else if (!sizeFixed) {
            if (children.isNotEmpty()) {
                var left = Float.MAX_VALUE
                var right = -Float.MAX_VALUE
                var top = Float.MAX_VALUE
                var bottom = -Float.MAX_VALUE
                for (child in children) {
                    val childLeft = child.x - child.width * child.pivotX
                    val childTop = child.y - child.height * child.pivotY
                    val childRight = child.x + child.width * (1 - child.pivotX)
                    val childBottom = child.y + child.height * (1 - child.pivotY)
                    if (childLeft < left) {
                        left = childLeft
                    }
                    if (childRight > right) {
                        right = childRight
                    }
                    if (childTop < top) {
                        top = childTop
                    }
                    if (childBottom > bottom) {
                        bottom = childBottom
                    }
                }
                width = right - left
                height = bottom - top
            }
        }
    }


    /**
     * Detaching first keeps a node in one list only; re-adding a current child moves it to the
     * end.
     */
    fun addChild(displayObject: DisplayObject) {
        // remove from parent
        displayObject.removeFromParent()
        children.add(displayObject)
        displayObject.parent = this
        updateSize()
    }

    /**
     * The end of the list draws last and, through hitTest order, is offered touches first.
     */
    fun moveChildToFront(displayObject: DisplayObject) {
        children.remove(displayObject)
        children.add(displayObject)
    }

    fun removeChild(displayObject: DisplayObject) {
        children.remove(displayObject)
        displayObject.parent = null
        updateSize()
    }

    /**
     * Partial alpha turns caching on; 0 or 1 turns it off only when rotation and scale no longer
     * need it, so alpha 1 with rotation 45 stays cached. Values outside 0 to 1 leave the flag.
     */
    override var alpha: Float
        get() = alphaValue
        set(value) {
            if (alphaValue != value) {
                alphaValue = value
                markDirty(true)
            }
            if (value > 0f && value < 1f) {
                if (!cached) {
                    cached = true
                }
            } else if (value == 1f || value == 0f) {
                if (cached && !needsCache()) {
                    cached = false
                }
            }
        }

    /** True while a partial alpha, a rotation or a scale other than 1 still needs cached drawing. */
    private fun needsCache() = (alphaValue > 0f && alphaValue < 1f) || rotationValue % 360f != 0f || scaleXValue != 1f || scaleYValue != 1f

    override var width: Float
        get() = widthValue
        set(value) {
            if (widthValue != value) {
                widthValue = value
                invalidateTexture(null)
                parent?.updateSize()
                markDirty(true)
            }
        }
    override var height: Float
        get() = heightValue
        set(value) {
            if (heightValue != value) {
                heightValue = value
                invalidateTexture(null)
                parent?.updateSize()
                markDirty(true)
            }
        }
    /**
     * Only whole turns avoid caching: 720 leaves a remainder of 0, while -90 leaves -90 and turns
     * it on.
     */
    override var rotation: Float
        get() = rotationValue
        set(value) {
            if (rotationValue != value) {
                rotationValue = value
                markDirty(true)
            }
            val trueRotation = value % 360f
            if (trueRotation != 0f) {
                if (!cached) {
                    cached = true
                }
            } else {
                if (cached && !needsCache()) {
                    cached = false
                }
            }
        }

    /**
     * Moving the pivot shifts content against the position, so the texture is discarded and the
     * parent's bounds recomputed.
     */
    override var pivotX: Float
        get() = pivotXValue
        set(value) {
            if (pivotXValue != value) {
                pivotXValue = value
                invalidateTexture(null)
                parent?.updateSize()
                markDirty(true)
            }
        }
    override var pivotY: Float
        get() = pivotYValue
        set(value) {
            if (pivotYValue != value) {
                pivotYValue = value
                invalidateTexture(null)
                parent?.updateSize()
                markDirty(true)
            }
        }
    override var scaleX: Float
        get() = scaleXValue
        set(value) {
            if (scaleXValue != value) {
                scaleXValue = value
                parent?.updateSize()
                markDirty(true)
            }
            if (value != 1f) {
                if (!cached) {
                    cached = true
                }
            } else {
                if (cached && !needsCache()) {
                    cached = false
                }
            }
        }
    override var scaleY: Float
        get() = scaleYValue
        set(value) {
            if (scaleYValue != value) {
                scaleYValue = value
                parent?.updateSize()
                markDirty(true)
            }

            if (value != 1f) {
                if (!cached) {
                    cached = true
                }
            } else {
                if (cached && !needsCache()) {
                    cached = false
                }
            }
        }


    /**
     * Children are tested only once the container is hit, so a child outside the container's box
     * can never be hit.
     */
    override fun hitTest(x: Float, y: Float): MutableList<DisplayObject> {
        val bounds = localToContent(0f, 0f, false)

        var list = mutableListOf<DisplayObject>()
        if (
            alpha > 0 && touchable &&
            x >= bounds.x - width * pivotX && x <= bounds.x + width * (1 - pivotX) &&
            y >= bounds.y - height * pivotY && y <= bounds.y + height * (1 - pivotY)
        ) {
            list.add(this)
        }

        if (list.size > 0) {
            for (child in children) {
                list.addAll(child.hitTest(x, y))
            }
        }
        return list
    }
}
