// Stand-in for the Firebase KTX entry point (com.google.firebase.ktx.Firebase); not the real SDK.
// It is only the receiver for extension properties such as Firebase.analytics.
package com.google.firebase.ktx

object Firebase
