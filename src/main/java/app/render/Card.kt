/*
 * Uses Panel's shape program and differs only in the corner uniform. After Panel's values are set,
 * it sends the radius converted to pixels by the scene scale.
 */
package app.render

import android.opengl.GLES20

/** Panel with corners rounded by [radius] scene units. */
open class Card(parent: DisplayObjectContainer?, x: Float, y: Float, width: Float, height: Float, private val radius: Float, color: Color) :
    Panel(parent, x, y, width, height, color) {

    override fun applyUniforms() {
        super.applyUniforms()
        GLES20.glUniform1f(shapes.halfSizeLocation, radius * Stage.scene.scale)
    }
}
