// Stand-in for the IronSource SDK logger (com.ironsource.mediationsdk.logger.IronLog); not the
// real SDK. error() writes the message unchanged with android.util.Log.e, tag "IronLog", for every
// log category.
package com.ironsource.mediationsdk.logger;

import android.util.Log;

public enum IronLog {
    API,
    INTERNAL,
    CALLBACK;

    public void error(String message) {
        Log.e("IronLog", message);
    }
}
