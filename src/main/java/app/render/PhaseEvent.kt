package app.render

/** Container for event information. */
class PhaseEvent(target: Any, name: String, val phase: TouchPhase, val x: Float, val y: Float) : Event(target, name) {

}
