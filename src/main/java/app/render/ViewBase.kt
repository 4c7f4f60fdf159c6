package app.render

import android.content.Context

/** Base class for views. */
abstract class ViewBase {
    /** Context the view was created with. */
    val context: Context
    /** Check if view is busy loading/processing. */
    var isLoading = false
        private set

    constructor (context: Context) {
        this.context = context
    }

    /** Check if view is ready. */
    var isReady = false
        private set

    /** Set busy state; starts the loader thread if it is not running yet. */
    fun setLoading(loading: Boolean) {
        isLoading = loading
        // The lock makes the check and the set of Stage.running one step, so concurrent callers
        // start only one LoaderThread.
        synchronized(Stage.lock) {
            // Passing false never stops a running loader. It only clears isLoading.
            if (!Stage.running && loading) {
                Stage.running = true
                LoaderThread().start()
            }
        }
    }

    /** Mark this view as ready. */
    open fun markReady() {
        isReady = true
    }
}
