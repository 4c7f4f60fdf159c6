/*
 * Keeps running transitions under its own lock and advances them each frame, removing those whose
 * update reports an end and then calling their callbacks with their arguments.
 */
package app.render

class TransitionManager {

    private val transitions = mutableListOf<AnimationRequest>()
    private val lock = Object()

    fun clear() {
        synchronized(lock) {
            transitions.clear()
        }
    }

    fun addTransition(transitionObject: AnimationRequest) {
        synchronized(lock) {
            transitions.add(transitionObject)
        }
    }

    fun advance(delta: Float) {
        synchronized(lock) {
            // Finished ones are removed after the loop, since removing while iterating would fail;
            // callbacks run afterwards under the reentrant lock, so one may add a transition that
            // first advances next frame.
            val finishedTransitions = mutableListOf<AnimationRequest>()
            for (transitionObject in transitions) {
                // update returns false once the transition is over
                val finished = !transitionObject.update(delta)
                if (finished) {
                    finishedTransitions.add(transitionObject)
                }
            }
            for (transitionObject in finishedTransitions) {
                transitions.remove(transitionObject)
            }

            for (transitionObject in finishedTransitions) {
                val callback = transitionObject.callback
                val argument = transitionObject.argument
                if (callback != null) {
                    callback(argument)
                }
            }
        }
    }
}
