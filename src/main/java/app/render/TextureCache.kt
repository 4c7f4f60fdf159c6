/*
 * Reuses ShaderHandles with a fragment shader that multiplies each texel by the premultiplied tint
 * and the node alpha. It adds the uColor location for that tint.
 */
package app.render

/** Program that draws a region of a texture tinted with a colour (Actor and TextSprite). */
class TextureCache : ShaderHandles(
    """
        precision mediump float;
        uniform sampler2D uSampler;
        uniform vec4 uColor;
        uniform float uAlpha;
        varying vec2 vTexCoord;
        void main() {
            gl_FragColor = texture2D(uSampler, vTexCoord) * uColor * uAlpha;
        }
        """
) {
    val colorLocation = uniform(programId, "uColor")
}
