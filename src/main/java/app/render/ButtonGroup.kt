/*
 * A blank DisplayObject stands in as the disabled look, with no focused background or content. The
 * two views simply expose Button's backgrounds.
 */
package app.render

/** Button whose normal and pressed looks are whole views. */
class ButtonGroup(parent: DisplayObjectContainer?, normalView: DisplayObject, pressedView: DisplayObject) :
    Button(parent, normalView, pressedView, DisplayObject(), null, null) {
    val normalView: DisplayObject
        get() = normalBackground
    val pressedView: DisplayObject
        get() = pressedBackground
}
