/*
 * Sets global GL state once, at construction, so a context must be current. Every later draw
 * blends this way.
 */
package app.render

import android.opengl.GLES20

/** Blending for the scene drawn in 2D: premultiplied colours over what is already drawn. */
class ProjectionMatrix {
    init {
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
    }
}
