// Stand-in for the Firebase Analytics KTX helpers (Firebase.analytics, logEvent { param(...) } and
// ParametersBuilder); not the real SDK. Parameters are gathered into a Bundle and handed to the
// stand-in FirebaseAnalytics.logEvent, which records them with Log.i.
package com.google.firebase.analytics.ktx

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

/** The instance kept from the last FirebaseAnalytics.getInstance(context) call. */
val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.keptInstance()

inline fun FirebaseAnalytics.logEvent(name: String, block: ParametersBuilder.() -> Unit) {
    val builder = ParametersBuilder()
    builder.block()
    logEvent(name, builder.bundle)
}

/**
 * Lacks the real builder's Bundle and Bundle-array param overloads.
 */
class ParametersBuilder {
    @PublishedApi
    internal val bundle = Bundle()

    fun param(key: String, value: String) {
        bundle.putString(key, value)
    }

    fun param(key: String, value: Double) {
        bundle.putDouble(key, value)
    }

    fun param(key: String, value: Long) {
        bundle.putLong(key, value)
    }
}
