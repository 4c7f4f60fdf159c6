package app.render

/** Phase of a touch, from MotionEvent's down, move, up and cancel. */
enum class TouchPhase { BEGUN, MOVED, ENDED, CANCELED }
