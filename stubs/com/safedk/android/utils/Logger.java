// Stand-in for the SafeDK logger (com.safedk.android.utils.Logger); not the real SDK. d() writes
// the message with android.util.Log.d, tag "SafeDK".
package com.safedk.android.utils;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
