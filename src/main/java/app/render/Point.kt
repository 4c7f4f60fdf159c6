/*
 * A mutable pair of coordinates.
 */
package app.render

data class Point(var x: Float, var y: Float)
