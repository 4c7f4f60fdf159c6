/*
 * Loop thread; run returns when Stage.runLoop returns.
 */
package app.render

/** Runs the stage loop until Stage.running is cleared. */
class LoaderThread : Thread("LoaderThread") {
    override fun run() {
        Stage.runLoop()
    }
}
