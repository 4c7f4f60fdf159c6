/*
 * A Robolectric harness that builds the activity, then calls the surface callbacks and draws
 * frames by hand. start fakes surface creation and sizing, which makes the controller ready, then
 * polls until Stage is running and a screen is visible. Lookups walk the scene under Stage.lock so
 * they can't race the loop thread, and they skip hidden or untouchable nodes. A tap converts a
 * node's centre to pixels, sends down and up through the activity, then lets settle drain the main
 * looper and draw one frame.
 */
package app

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import app.render.DisplayObject
import app.render.DisplayObjectContainer
import app.render.Stage
import app.render.SurfaceHandler
import app.render.TextSprite
import com.fendalor.sudoku.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Runs MainActivity as the host would, doing what the absent GL thread does: the surface
 * callbacks and the frames. Taps go through the activity at the node's place on the screen.
 */
class AppDriver(val width: Int = 320, val height: Int = 470) {
    /**
     * setup runs create, start and resume on the activity.
     */
    val controller: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity: MainActivity get() = controller.get()
    /**
     * SurfaceHandler's constructor sets this during onCreate, so it is non-null once setup has
     * run.
     */
    val surface: SurfaceHandler get() = Stage.surface!!

    /** Creates the surface and waits until the main menu is built and the loop runs. */
    fun start(): AppDriver {
        surface.onSurfaceCreated(null, null)
        surface.onSurfaceChanged(null, width, height)
        // The condition is checked under Stage.lock. Running is set by the loop, and the screen
        // exists only once the menus are built.
        waitUntil { Stage.running && screen() != null }
        settle()
        return this
    }

    /** Lets the loop and the main looper run, then draws a frame. */
    fun settle(millis: Long = 450) {
        val end = System.currentTimeMillis() + millis
        // Sleeping in 15 ms steps gives the loop thread time to run, while main-looper work it
        // posts is drained here.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(15)
        }
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one frame is drawn, at the end, so what is drawn reflects the settled scene.
        surface.onDrawFrame(null)
    }

    fun waitUntil(timeout: Long = 30000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeout
        while (!synchronized(Stage.lock) { condition() }) {
            // Throws IllegalStateException with "timed out" once the timeout has passed.
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** The frontmost screen shown, or null before the menus exist. */
    fun screen(): DisplayObjectContainer? = synchronized(Stage.lock) {
        // The last matching child is the frontmost one, because later children are drawn later. A
        // screen faded to alpha 0 or made untouchable is skipped.
        Stage.scene.root.children.lastOrNull { it is app.menu.BaseScreen && it.alpha > 0f && it.touchable } as DisplayObjectContainer?
    }

    /** Every node of [type] under [root], in draw order. */
    fun <T> all(type: Class<T>, root: DisplayObject? = screen()): List<T> = synchronized(Stage.lock) {
        val out = mutableListOf<T>()
        fun walk(node: DisplayObject) {
            // Checks the node before its children, so the list is in draw order.
            if (type.isInstance(node)) out.add(type.cast(node))
            if (node is DisplayObjectContainer) node.children.forEach(::walk)
        }
        root?.let(::walk)
        out
    }

    /**
     * Overload that takes the type from the reified parameter.
     */
    inline fun <reified T> all(root: DisplayObject? = screen()): List<T> = all(T::class.java, root)

    /** Texts drawn on screen under [root], front to back as drawn. */
    fun texts(root: DisplayObject? = Stage.scene.root): List<String> = synchronized(Stage.lock) {
        val out = mutableListOf<String>()
        fun walk(node: DisplayObject) {
            // A hidden or untouchable node hides its whole subtree from the result.
            if (node.alpha <= 0f || !node.touchable) return
            if (node is TextSprite) out.add(node.text)
            if (node is DisplayObjectContainer) node.children.forEach(::walk)
        }
        root?.let(::walk)
        out
    }

    /** The visible text sprite showing [text]. */
    fun find(text: String): TextSprite = synchronized(Stage.lock) {
        var found: TextSprite? = null
        fun walk(node: DisplayObject) {
            if (node.alpha <= 0f || !node.touchable || found != null) return
            if (node is TextSprite && node.text == text) found = node
            // Children are walked back to front over a copied list, so the frontmost sprite with
            // the text wins. The found check stops the rest of the walk.
            if (node is DisplayObjectContainer) node.children.toList().asReversed().forEach(::walk)
        }
        walk(Stage.scene.root)
        found ?: error("no '$text' on screen: ${texts()}")
    }

    /** The screen pixel at the centre of [node]. */
    fun center(node: DisplayObject): Pair<Float, Float> = synchronized(Stage.lock) {
        val b = node.localToContent()
        // Same centre formula as setQuadUniforms, but multiplied by the scene scale to give pixels
        // instead of doubled units. For example, b.x 10, width 40, pivotX 0 and scale 2 give 60.
        Pair((b.x + node.width * (0.5f - node.pivotX)) * Stage.scene.scale, (b.y + node.height * (0.5f - node.pivotY)) * Stage.scene.scale)
    }

    /** Taps the centre of [node] through the activity, then lets the app react. */
    fun tap(node: DisplayObject, settleMillis: Long = 450) {
        val (px, py) = center(node)
        touch(MotionEvent.ACTION_DOWN, px, py)
        touch(MotionEvent.ACTION_UP, px, py)
        settle(settleMillis)
    }

    fun tap(text: String, settleMillis: Long = 450) = tap(find(text), settleMillis)

    fun touch(action: Int, px: Float, py: Float) {
        val now = SystemClock.uptimeMillis()
        // Down time and event time are both now, with meta state 0.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, px, py, 0))
        // The pause gives the loop thread time to take up the touch before the next event arrives.
        Thread.sleep(40)
    }

    fun stop() {
        // Runs the lifecycle down in order, so the activity forwards suspend and destroy to Stage.
        controller.pause().stop().destroy()
    }
}
