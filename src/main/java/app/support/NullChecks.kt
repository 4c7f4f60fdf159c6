/*
 * Null-check helpers; checkNotNull passes straight to checkNotNullOrLog with ignoreNextLog left
 * false, so a null is logged rather than thrown.
 */
package app.support

import com.ironsource.mediationsdk.logger.IronLog

object NullChecks {

    @JvmStatic
    fun firstNonNull(x: Any?, y: Any?): Any? {
        // Returns y only when x is null, so the result is null only if both are.
        return x ?: y
    }

    @JvmStatic
    fun checkNotNull(reference: Any?, errorMessage: String): Boolean {
        return checkNotNullOrLog(reference, errorMessage)
    }

    @JvmStatic
    fun checkNotNullOrLog(
        reference: Any?,
        errorMessage: String = "reference is null",
        ignoreNextLog: Boolean = false
    ): Boolean {
        return if (reference != null) {
            true
        } else {
            // When ignoreNextLog is true, a null throws NullPointerException with errorMessage
            // instead of being logged.
            when (ignoreNextLog) {
                true -> throw NullPointerException(errorMessage)
                false -> {
                    IronLog.API.error(errorMessage)
                    false
                }
            }
        }
    }
}
