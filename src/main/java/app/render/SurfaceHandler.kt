/*
 * Connects GLSurfaceView to Stage. The constructor asks for an ES 2.0 context, makes this object
 * its own renderer and publishes it as Stage.surface. Size changes and frames both run under
 * Stage.lock, so other code holding that lock can't change the scene while either is in progress.
 */
package app.render

import android.content.Context
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * Full-screen GL surface drawing Stage.scene. Once the surface has a size, [view] is made ready on
 * the GL thread, where its GL objects belong.
 */
class SurfaceHandler(context: Context, private val view: ViewBase) : GLSurfaceView(context), GLSurfaceView.Renderer {

    init {
        setEGLContextClientVersion(2)
        // The programs and textures made once in markReady outlive a pause.
        preserveEGLContextOnPause = true
        setRenderer(this)
        // Frames are drawn only when a render is requested; nothing redraws on its own.
        renderMode = RENDERMODE_WHEN_DIRTY
        Stage.surface = this
    }

    /** Takes the scene's background colour on the GL thread; called from the loop thread. */
    fun prepare() {
        // The block runs later on the GL thread, where glClearColor takes effect.
        queueEvent {
            val c = Stage.scene.backgroundColor
            GLES20.glClearColor(c.red, c.green, c.blue, c.alpha)
        }
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {}

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        synchronized(Stage.lock) {
            Stage.scene.resize(width, height)
            // isReady makes sure that later size changes, such as after a pause, only resize the
            // scene and never build the view again.
            if (!view.isReady) {
                view.markReady()
            }
        }
    }

    override fun onDrawFrame(gl: GL10?) {
        synchronized(Stage.lock) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
            Stage.scene.render()
        }
    }
}
