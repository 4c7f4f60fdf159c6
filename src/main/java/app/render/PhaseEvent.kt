package app.render

/** Container for event information. */
class PhaseEvent(target: Any, name: String, val phase: TouchPhase, val startValue: Float, val endValue: Float) : Event(target, name) {

}
