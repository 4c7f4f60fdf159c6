/*
 * Builds the shape program once and exposes its locations. The fragment shader measures a signed
 * distance, in pixels, from the rounded rectangle's edge and turns it into coverage, so edges are
 * antialiased. The output is premultiplied by both the colour's alpha and the node's alpha.
 */
package app.render

/**
 * Program of Panel, Card and ShaderSprite: a filled quad whose corners are rounded by halfSize
 * (pixels), a circle when halfSize is half the side.
 */
class ShaderLocations {
    val programId = buildProgram(
        QUAD_VERTEX_SHADER, """
        precision mediump float;
        uniform vec4 uColor;
        uniform float uAlpha;
        uniform vec2 uSize;
        uniform float uHalfSize;
        uniform float uPixelScale;
        varying vec2 vLocal;
        void main() {
            vec2 extent = abs(uSize) * 0.5;
            vec2 q = abs(vLocal * extent) - extent + vec2(uHalfSize);
            float d = length(max(q, 0.0)) + min(max(q.x, q.y), 0.0) - uHalfSize;
            float edge = clamp(0.5 * uPixelScale - d, 0.0, 1.0);
            gl_FragColor = vec4(uColor.rgb, 1.0) * uColor.a * uAlpha * edge;
        }
        """
    )
    /** Corner attribute. */
    val positionLocation = attribute(programId, "aPosition")
    /** Fill colour. */
    val colorLocation = uniform(programId, "uColor")
    /** Projection of the surface the quad is drawn on. */
    val matrixLocation = uniform(programId, "uMatrix")
    /** Doubled centre. */
    val offsetLocation = uniform(programId, "uOffset")
    /** Size in scene units. */
    val scaleLocation = uniform(programId, "uScale")
    /** Alpha of the node. */
    val alphaLocation = uniform(programId, "uAlpha")
    /** Rotation in radians. */
    val rotationLocation = uniform(programId, "uRotation")
    /**
     * The quad's size in pixels. vLocal, which runs from -1 to 1, times half of it gives each
     * fragment's offset from the centre.
     */
    val sizeLocation = uniform(programId, "uSize")
    /**
     * For example, with size 100 by 40 and halfSize 20, a fragment at the middle of the right side
     * gives q (20, 0) and d 0, so it lies exactly on the edge.
     */
    val halfSizeLocation = uniform(programId, "uHalfSize")
    /**
     * Coverage is 0.5 × scale − d, clamped to 0..1. At scale 2, a fragment with d 0.5 gets
     * coverage 0.5.
     */
    val pixelScaleLocation = uniform(programId, "uPixelScale")
}
