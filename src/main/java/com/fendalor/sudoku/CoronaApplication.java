/*
 * Android application class that, when the process starts, hooks into the Corona runtime, starts
 * Firebase Analytics and the Mobile Ads SDK, and builds two Java functions that Lua can call. The
 * runtime listener later puts those functions into Lua as one global table, so it depends on the
 * fields set in onCreate.
 */
package com.fendalor.sudoku;

import android.app.Application;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class CoronaApplication extends Application {

    /**
     * Built in onCreate and read by the listener in onLoaded, so these must be assigned before a
     * runtime loads.
     */
    private AdmobShowLuaFunction admobShowLuaFunction;
    private GetLocalizationStringLuaFunction getLocalizationStringLuaFunction;

    @Override
    public void onCreate()
    {
        super.onCreate();
        CoronaEnvironment.addRuntimeListener(new CoronaRuntimeEventHandler());

        // The returned instance is not kept; the call is made only to start analytics collection.
        FirebaseAnalytics.getInstance(this);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        admobShowLuaFunction = new AdmobShowLuaFunction(this);
        getLocalizationStringLuaFunction = new GetLocalizationStringLuaFunction(this);
    }

    private class CoronaRuntimeEventHandler implements CoronaRuntimeListener {

        @Override
        public void onLoaded(CoronaRuntime runtime) {

            // Expose the Java functions to Lua as the global "myPlugins" table,
            // then pop the table that register() leaves on the stack.
            LuaState luaState = runtime.getLuaState();
            NamedJavaFunction[] luaFunctionsList = new NamedJavaFunction[]{
                    admobShowLuaFunction,
                    getLocalizationStringLuaFunction
            };
            luaState.register("myPlugins", luaFunctionsList);
            luaState.pop(1);
        }

        /**
         * These lifecycle callbacks are required by the listener interface but do nothing here.
         */
        @Override
        public void onStarted(CoronaRuntime coronaRuntime) {
        }

        @Override
        public void onSuspended(CoronaRuntime coronaRuntime) {
        }

        @Override
        public void onResumed(CoronaRuntime coronaRuntime) {
        }

        @Override
        public void onExiting(CoronaRuntime coronaRuntime) {
        }
    }

}
