package app.render

/** Program that draws a region of a texture tinted with a colour (Actor and TextSprite). */
class TextureCache {
    val programId = buildProgram(
        QUAD_VERTEX_SHADER, """
        precision mediump float;
        uniform sampler2D uSampler;
        uniform vec4 uColor;
        uniform float uAlpha;
        varying vec2 vTexCoord;
        void main() {
            gl_FragColor = texture2D(uSampler, vTexCoord) * uColor * uAlpha;
        }
        """
    )
    val positionLocation = attribute(programId, "aPosition")
    val texCoordLocation = attribute(programId, "aTexCoord")
    val matrixLocation = uniform(programId, "uMatrix")
    val offsetLocation = uniform(programId, "uOffset")
    val scaleLocation = uniform(programId, "uScale")
    val rotationLocation = uniform(programId, "uRotation")
    val alphaLocation = uniform(programId, "uAlpha")
    val colorLocation = uniform(programId, "uColor")
    val samplerLocation = uniform(programId, "uSampler")
}
