/*
 * Lets any subclass register handlers per event name, and delivers each event to them in the order
 * they were added. A name with no listeners returns false at once.
 */
package app.render

/**
 * Keeps listeners by event name. A listener returning true has handled the event, and the later
 * ones are not called.
 */
open class EventDispatcher {
    val listeners = mutableMapOf<String, MutableList<(Event) -> Boolean>>()

    fun addListener(name: String, listener: (Event) -> Boolean) {
        listeners.getOrPut(name) { mutableListOf() }.add(listener)
    }

    /** Returns true when a listener handled the event. */
    fun dispatchEvent(event: Event): Boolean {
        // A copy, so a listener may add listeners while the event is delivered.
        val list = listeners[event.name]?.toList() ?: return false
        // Because the list was copied, listeners added during this delivery don't receive this
        // event.
        for (listener in list) {
            if (listener(event)) {
                return true
            }
        }
        return false
    }
}
