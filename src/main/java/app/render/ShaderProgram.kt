/*
 * Holds the shared quad vertex shader and the helpers every draw path uses: building programs,
 * looking up locations, setting a node's quad uniforms and switching programs. useQuadProgram
 * keeps the current program in Stage.scene, so repeated draws skip glUseProgram. It still rebinds
 * the quad buffer every time. service creates each program lazily and registers it with Stage, so
 * this GL work must run on the thread that owns the context.
 */
package app.render

import android.opengl.GLES20

/**
 * Vertex shader shared by every quad: the corners of the unit quad in the bound buffer are scaled
 * to the node size, turned and moved to its doubled centre, then projected.
 */
internal const val QUAD_VERTEX_SHADER = """
attribute vec3 aPosition;
attribute vec2 aTexCoord;
uniform mat4 uMatrix;
uniform vec2 uOffset;
uniform vec2 uScale;
uniform float uRotation;
varying vec2 vTexCoord;
varying vec2 vLocal;
void main() {
    vec2 p = aPosition.xy * uScale;
    float c = cos(uRotation);
    float s = sin(uRotation);
    gl_Position = uMatrix * vec4(p.x * c - p.y * s + uOffset.x, p.x * s + p.y * c + uOffset.y, 0.0, 1.0);
    vTexCoord = aTexCoord;
    vLocal = aPosition.xy;
}
"""

/** Compiles and links a program; needs a current GL context. */
internal fun buildProgram(vertexSource: String, fragmentSource: String): Int {
    val program = GLES20.glCreateProgram()
    // The vertex shader is compiled and attached first, then the fragment shader.
    for ((type, source) in listOf(GLES20.GL_VERTEX_SHADER to vertexSource, GLES20.GL_FRAGMENT_SHADER to fragmentSource)) {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        GLES20.glAttachShader(program, shader)
    }
    GLES20.glLinkProgram(program)
    return program
}

/**
 * Returns -1 when the name is not an active attribute of the linked program.
 */
internal fun attribute(program: Int, name: String) = GLES20.glGetAttribLocation(program, name)

/**
 * Returns -1 when the name is not an active uniform of the linked program.
 */
internal fun uniform(program: Int, name: String) = GLES20.glGetUniformLocation(program, name)

/** Sets the matrix, doubled centre, size and rotation uniforms of the quad drawn for [node]. */
internal fun setQuadUniforms(node: DisplayObject, matrix: FloatArray, matrixLocation: Int, offsetLocation: Int, scaleLocation: Int, rotationLocation: Int) {
    // Relative to the nearest cached ancestor, the surface the quad is drawn onto.
    val bounds = node.localToContent(0f, 0f, true)
    GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0)
    // Centre = pivot position plus the part of the size the pivot leaves over. For example,
    // bounds.x 10, width 40 and pivotX 0 give 30, sent as 60. y is negated, because the scene's y
    // grows downward.
    GLES20.glUniform2f(
        offsetLocation,
        (bounds.x + node.width * (.5f - node.pivotX)) * 2,
        -(bounds.y + node.height * (.5f - node.pivotY)) * 2
    )
    // The node's scale multiplies its size, not its position.
    GLES20.glUniform2f(scaleLocation, node.width * node.scaleX, node.height * node.scaleY)
    // Degrees to radians; for example, 90 becomes π/2.
    GLES20.glUniform1f(rotationLocation, (node.rotation / 180f * Math.PI).toFloat())
}

/** Switches to [program] unless it is the one in use, and points [positionLocation] at the unit quad. */
internal fun useQuadProgram(program: Int, positionLocation: Int) {
    val scene = Stage.scene
    if (scene.currentProgram != program) {
        GLES20.glUseProgram(program)
        scene.currentProgram = program
    }
    // Bound on every call, not only when the program changes, because draws such as Actor's bind
    // other buffers in between.
    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, scene.quadBuffer[0])
    // Three tightly packed floats per corner, read from the start of the bound buffer.
    GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, 0)
    GLES20.glEnableVertexAttribArray(positionLocation)
}

/** The registered service of [T], created and registered on first use. */
internal inline fun <reified T : Any> service(create: () -> T): T =
    Stage.getService(T::class) as T? ?: create().also { Stage.register(it) }
