/*
 * Compiles the shared quad vertex shader with the given fragment shader and looks up the locations
 * every textured quad uses. The default fragment shader samples the texture and scales it by
 * uAlpha. A subclass's source must still declare uSampler and uAlpha, or those lookups return -1.
 */
package app.render

/** Program that draws the texture of a cached node. */
open class ShaderHandles(
    fragmentShader: String = """
        precision mediump float;
        uniform sampler2D uSampler;
        uniform float uAlpha;
        varying vec2 vTexCoord;
        void main() {
            gl_FragColor = texture2D(uSampler, vTexCoord) * uAlpha;
        }
        """
) {
    /**
     * Declared first, so every location lookup below finds the linked program.
     */
    val programId = buildProgram(QUAD_VERTEX_SHADER, fragmentShader)
    val positionLocation = attribute(programId, "aPosition")
    val texCoordLocation = attribute(programId, "aTexCoord")
    val matrixLocation = uniform(programId, "uMatrix")
    val offsetLocation = uniform(programId, "uOffset")
    val scaleLocation = uniform(programId, "uScale")
    val rotationLocation = uniform(programId, "uRotation")
    val alphaLocation = uniform(programId, "uAlpha")
    val samplerLocation = uniform(programId, "uSampler")
}
