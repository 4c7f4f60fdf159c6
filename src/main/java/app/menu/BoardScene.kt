/*
 * A full-screen overlay that blocks touches and shows a looping loading pulse on a centered card.
 * A panel covering the whole base scene sits under the card, and two half-transparent layers, each
 * holding one ShaderSprite, sit at the card's position. animateLoading scales the two layers in
 * opposite directions, and each cycle chains the next one through transition callbacks until
 * cancelAnimations clears the queue. Call applyColors after Palette changes and layoutChildren
 * after the scene size changes.
 */
package app.menu

import android.content.Context
import app.render.AnimationRequest
import app.render.Card
import app.render.DisplayObject
import app.render.DisplayObjectContainer
import app.render.Easing
import app.render.Event
import app.render.Panel
import app.render.ShaderSprite
import app.render.Stage

class BoardScene(parent: DisplayObjectContainer?, private val context: Context) : DisplayObjectContainer() {
    private val frame = Panel(this, 0f, 0f, Stage.scene.baseWidth, Stage.scene.baseHeight, Palette.shadowBackground)
    private val content = Card(this, 0f, 0f, LayoutScale.bodyHeight, LayoutScale.bodyHeight, LayoutScale.dialogCornerRadius, Palette.alertViewBackground)
    private val activeLayer = DisplayObjectContainer()
    private val inactiveLayer = DisplayObjectContainer()

    init {
        // A null parent leaves the overlay detached until someone adds it.
        this.parent = parent
        parent?.addChild(this)

        activeLayer.addChild(ShaderSprite(this, LayoutScale.titleFontSize, Palette.buttonNormal))
        addChild(activeLayer)
        // The two layers start with opposite scales, so only the active sprite shows until the
        // pulse begins.
        activeLayer.alpha = 0.5f
        activeLayer.scaleX = 1f
        activeLayer.scaleY = 1f

        inactiveLayer.addChild(ShaderSprite(this, LayoutScale.titleFontSize, Palette.highlightedButtonNormal))
        addChild(inactiveLayer)
        inactiveLayer.alpha = 0.5f
        inactiveLayer.scaleX = 0f
        inactiveLayer.scaleY = 0f

        addListener("touch", ::touch)

        // Runs once here so the card and layers start at the current scene position, not at 0,0.
        layoutChildren()
    }

    // Consumes every touch so it does not reach the views underneath
    private fun touch(event: Event): Boolean {
        return true
    }

    fun applyColors() {
        frame.color = Palette.shadowBackground
        content.color = Palette.alertViewBackground
        // This assumes each layer's first child is the sprite added in init; the type check skips
        // recoloring if that child is something else.
        val activeSprite = activeLayer.children[0]
        if (activeSprite is ShaderSprite) activeSprite.color = Palette.buttonNormal
        val inactiveSprite = inactiveLayer.children[0]
        if (inactiveSprite is ShaderSprite) inactiveSprite.color = Palette.highlightedButtonNormal
    }

    fun layoutChildren() {
        val scene = Stage.scene
        frame.width = scene.baseWidth
        frame.height = scene.baseHeight
        // For example, with baseWidth 1000 and centerX 500 the card's x is 0.
        content.x = -scene.baseWidth * 0.5f + scene.centerX
        content.y = -scene.baseHeight * 0.5f + scene.centerY
        // Both layers copy the card's position, so these lines must run after content.x and
        // content.y are set.
        activeLayer.x = content.x
        activeLayer.y = content.y
        inactiveLayer.x = content.x
        inactiveLayer.y = content.y
    }

    fun animateLoading() {
        // Scales are reset first so every cycle starts from the same state, even if an earlier
        // cycle was cut off partway.
        activeLayer.scaleX = 1f
        activeLayer.scaleY = 1f
        inactiveLayer.scaleX = 0f
        inactiveLayer.scaleY = 0f
        // Restarts the cycle once the inactive layer has shrunk back
        val restart = { _: DisplayObject -> animateLoading() }
        // This shrink and the grow below are queued together, so they run side by side for 750 ms,
        // and each then queues a 750 ms return leg, for a 1500 ms cycle.
        Stage.transitions.addTransition(
            AnimationRequest(
                activeLayer,
                750L,
                scaleX = 0f,
                scaleY = 0f,
                easing = Easing.OUT_QUAD,
                onComplete = { target ->
                    Stage.transitions.addTransition(
                        AnimationRequest(
                            target,
                            750L,
                            scaleX = 1f,
                            scaleY = 1f,
                            easing = Easing.OUT_QUAD
                        )
                    )
                }
            )
        )
        // Only this layer's return leg calls restart, so the two layers stay in step only while
        // all four legs have the same duration.
        Stage.transitions.addTransition(
            AnimationRequest(
                inactiveLayer,
                750L,
                scaleX = 1f,
                scaleY = 1f,
                easing = Easing.OUT_QUAD,
                onComplete = { target ->
                    Stage.transitions.addTransition(
                        AnimationRequest(
                            target,
                            750L,
                            scaleX = 0f,
                            scaleY = 0f,
                            easing = Easing.OUT_QUAD,
                            onComplete = restart
                        )
                    )
                }
            )
        )
    }

    /**
     * Clears all of Stage.transitions, not just these requests. This is what stops the
     * loop, since the restart callback then never runs.
     */
    fun cancelAnimations() {
        Stage.transitions.clear()
    }
}
