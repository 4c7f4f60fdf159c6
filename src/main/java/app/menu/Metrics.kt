package app.menu

import app.render.QUAD_VERTEX_SHADER
import app.render.attribute
import app.render.buildProgram
import app.render.uniform

/**
 * SudokuCell's program: the cell background in uColor, and the glyph of its number or notes from
 * the sheet, cropped to uTint and tinted with the number colour. A notes glyph holds nine marks,
 * each shown by its slot in uNote1..uNote3. The margins are the locations that Panel draws every
 * program with, and padding is the program itself.
 */
class Metrics {
    val padding = buildProgram(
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
    val leftMargin = attribute(padding, "aPosition")
    val topMargin = uniform(padding, "uMatrix")
    val rightMargin = uniform(padding, "uOffset")
    val bottomMargin = uniform(padding, "uScale")
    val innerWidth = uniform(padding, "uAlpha")
    val innerHeight = uniform(padding, "uNumberColor")
    val positionLocation = attribute(padding, "aGlyph")
    val textureLocation = uniform(padding, "uSampler")
    val colorLocation = uniform(padding, "uColor")
    val tintLocation = uniform(padding, "uTint")
    val noteColorLocation1 = uniform(padding, "uNote1")
    val noteColorLocation2 = uniform(padding, "uNote2")
    val noteColorLocation3 = uniform(padding, "uNote3")
}
