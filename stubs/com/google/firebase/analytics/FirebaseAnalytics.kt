// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics); not the real
// SDK. Nothing is sent anywhere: each event is recorded with android.util.Log.i, tag
// "FirebaseAnalytics", message = event name followed by its parameters sorted by key. The instance
// made by the last getInstance(context) call is kept for Firebase.analytics.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor(private val appContext: Context) {

    @Suppress("DEPRECATION") // Bundle.get(String) is the only untyped read
    fun logEvent(name: String, params: Bundle?) {
        val text = if (params == null) "{}" else params.keySet().sorted()
            .joinToString(", ", "{", "}") { key -> "$key=${params.get(key)}" }
        Log.i(TAG, "$name $text")
    }

    object Event {
        const val AD_IMPRESSION = "ad_impression"
    }

    companion object {
        private const val TAG = "FirebaseAnalytics"

        @Volatile
        private var lastInstance: FirebaseAnalytics? = null

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics {
            val appContext = context.applicationContext ?: context
            synchronized(this) {
                val kept = lastInstance
                if (kept != null && kept.appContext === appContext) return kept
                return FirebaseAnalytics(appContext).also { lastInstance = it }
            }
        }

        /**
         * Throws before any getInstance call, unlike the real Firebase.analytics, which uses the
         * default app without one.
         */
        internal fun keptInstance(): FirebaseAnalytics = lastInstance
            ?: throw IllegalStateException(
                "FirebaseAnalytics is not initialized in this process: call FirebaseAnalytics.getInstance(context) first"
            )
    }
}
