package app.render

/** Event sent by [target] under [name]; [data] carries the values it passes on. */
open class Event(val target: Any, val name: String, val data: Map<String, Any?> = emptyMap())
