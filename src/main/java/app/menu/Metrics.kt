/*
 * Compiles the cell program once, at construction, and looks up its attribute and uniform
 * locations, so a GL context must be current. The vertex shader is the shared quad shader with its
 * texture-coordinate attribute renamed, so glyph coordinates arrive through aGlyph. The fragment
 * shader maps each fragment into the uTint rectangle and picks one of nine slots by thirds. It
 * scales the sheet's alpha by that slot's mark, then mixes background and number colour by the
 * result.
 */
package app.menu

import app.render.QUAD_VERTEX_SHADER
import app.render.attribute
import app.render.buildProgram
import app.render.uniform

/**
 * SudokuCell's program: the cell background in uColor, and the glyph of its number or notes from
 * the sheet, cropped to uTint and tinted with the number colour. A notes glyph holds nine marks,
 * each shown by its slot in uNote1..uNote3. Panel draws with programId and the six locations
 * declared first, uNumberColor standing for its colour.
 */
class Metrics {
    /**
     * Each replace takes effect only if its text matches the shared shader exactly. Otherwise
     * aGlyph is never declared and its location lookup returns -1.
     */
    val programId = buildProgram(
        QUAD_VERTEX_SHADER.replace("attribute vec2 aTexCoord;", "attribute vec2 aGlyph;").replace("vTexCoord = aTexCoord;", "vTexCoord = aGlyph;"), """
        precision mediump float;
        uniform sampler2D uSampler;
        uniform vec4 uColor;
        uniform vec4 uNumberColor;
        uniform vec4 uTint;
        uniform vec3 uNote1;
        uniform vec3 uNote2;
        uniform vec3 uNote3;
        uniform float uAlpha;
        varying vec2 vTexCoord;
        void main() {
            vec2 inRect = (vTexCoord - uTint.xy) / (uTint.zw - uTint.xy);
            float glyph = 0.0;
            if (inRect.x >= 0.0 && inRect.x <= 1.0 && inRect.y >= 0.0 && inRect.y <= 1.0) {
                vec3 row = inRect.y < 1.0 / 3.0 ? uNote1 : (inRect.y < 2.0 / 3.0 ? uNote2 : uNote3);
                float mark = inRect.x < 1.0 / 3.0 ? row.x : (inRect.x < 2.0 / 3.0 ? row.y : row.z);
                glyph = texture2D(uSampler, vTexCoord).a * mark;
            }
            gl_FragColor = mix(uColor, uNumberColor, glyph) * uAlpha;
        }
        """
    )
    val positionLocation = attribute(programId, "aPosition")
    val matrixLocation = uniform(programId, "uMatrix")
    val offsetLocation = uniform(programId, "uOffset")
    val scaleLocation = uniform(programId, "uScale")
    val alphaLocation = uniform(programId, "uAlpha")
    /**
     * Where glyph is 0 (outside the uTint rectangle, or a zero mark) the fragment is plain uColor.
     * Where it is 1 the fragment is uNumberColor. Both are scaled by uAlpha.
     */
    val numberColorLocation = uniform(programId, "uNumberColor")
    val glyphLocation = attribute(programId, "aGlyph")
    val samplerLocation = uniform(programId, "uSampler")
    val colorLocation = uniform(programId, "uColor")
    val tintLocation = uniform(programId, "uTint")
    /**
     * Each note uniform is one row of three marks, left to right. For example, inRect (0.5, 0.8)
     * lies in the bottom third, so uNote3 is read, and its y component scales the glyph: 0 hides
     * that slot and 1 shows it fully.
     */
    val noteColorLocation1 = uniform(programId, "uNote1")
    val noteColorLocation2 = uniform(programId, "uNote2")
    val noteColorLocation3 = uniform(programId, "uNote3")
}
