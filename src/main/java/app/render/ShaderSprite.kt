/*
 * A square Panel whose sides are both twice halfSize and whose shader locations come from one
 * ShaderLocations object shared through Stage. The first sprite that finds no such object creates
 * and registers it. The constructor copies the locations into fields, and the Panel drawing code
 * reads them back through the get*Location overrides. applyUniforms sends the Panel's own uniforms
 * first, then three size uniforms in pixels.
 */
package app.render

import android.opengl.GLES20

class ShaderSprite : Panel {
    /** Half of the sprite size. */
    private var halfSize: Float

    private var positionLocation: Int

    private var colorLocation: Int

    private var matrixLocation: Int

    private var offsetLocation: Int

    private var scaleLocation: Int

    private var alphaLocation: Int

    private var rotationLocation: Int

    private var sizeLocation: Int

    private var halfSizeLocation: Int

    private var pixelScaleLocation: Int

    /**
     * Each read asks Stage for the service. Only a read that finds none creates and registers one,
     * so the later reads in the constructor get that same object.
     */
    private val locations: ShaderLocations
        get() {
            var loc = Stage.getService(ShaderLocations::class) as ShaderLocations?
            if (loc == null) {
                loc = ShaderLocations()
                Stage.register(loc)
            }
            return loc
        }

    /**
     * The width and height passed up are both halfSize * 2, so a halfSize of 10 gives a 20 by 20
     * panel.
     */
    constructor (parent: DisplayObjectContainer?, x: Float, y: Float, halfSize: Float, fillColor: Color) : super(parent, x, y, halfSize * 2, halfSize * 2, fillColor) {
        this.halfSize = halfSize
        positionLocation = locations.positionLocation
        colorLocation = locations.colorLocation
        matrixLocation = locations.matrixLocation
        offsetLocation = locations.offsetLocation
        scaleLocation = locations.scaleLocation
        alphaLocation = locations.alphaLocation
        rotationLocation = locations.rotationLocation
        sizeLocation = locations.sizeLocation
        halfSizeLocation = locations.halfSizeLocation
        pixelScaleLocation = locations.pixelScaleLocation
    }

    constructor (parent: DisplayObjectContainer?, halfSize: Float, fillColor: Color) : this(parent, 0F, 0F, halfSize, fillColor)

    /**
     * Cached sprites use their local bounds shifted by the pivot, and other sprites use their
     * transformed bounds. Each length is multiplied by Stage.scene.scale, so at scale 2 a halfSize
     * of 10 reaches the shader as 20.
     */
    public override fun applyUniforms() {
        super.applyUniforms()
        val bnd = if (isCached) {
            Bounds(width * pivotX, height * pivotY, width, height)
        } else {
            transformBounds(0F, 0F, true)
        }
        GLES20.glUniform2f(sizeLocation, bnd.right * Stage.scene.scale, (bnd.top - bnd.bottom) * Stage.scene.scale)
        GLES20.glUniform1f(halfSizeLocation, halfSize * Stage.scene.scale)
        GLES20.glUniform1f(pixelScaleLocation, Stage.scene.scale)
    }

    override fun getPositionLocation(): Int {
        return positionLocation
    }

    override fun getColorLocation(): Int {
        return colorLocation
    }

    override fun getMatrixLocation(): Int {
        return matrixLocation
    }

    override fun getOffsetLocation(): Int {
        return offsetLocation
    }

    override fun getScaleLocation(): Int {
        return scaleLocation
    }

    override fun getAlphaLocation(): Int {
        return alphaLocation
    }

    override fun getRotationLocation(): Int {
        return rotationLocation
    }
}
