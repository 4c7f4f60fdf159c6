// Stand-in for the Corona (Solar2D) engine environment (com.ansca.corona.CoronaEnvironment); not
// the real engine. It keeps the runtime listeners in a process-wide list. There is no engine to
// start the runtime, so the host (or a test) calls startRuntime(): it creates a CoronaRuntime with
// a fresh LuaState, calls onLoaded then onStarted on every kept listener, and returns the runtime.
package com.ansca.corona;

import com.naef.jnlua.LuaState;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CoronaEnvironment {

    private static final List<CoronaRuntimeListener> LISTENERS = new CopyOnWriteArrayList<>();

    private CoronaEnvironment() {
    }

    public static void addRuntimeListener(CoronaRuntimeListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null");
        }
        LISTENERS.add(listener);
    }

    /** Host/test hook: starts a runtime and delivers onLoaded, then onStarted, to every listener. */
    public static CoronaRuntime startRuntime() {
        CoronaRuntime runtime = new CoronaRuntime(new LuaState());
        for (CoronaRuntimeListener listener : LISTENERS) {
            listener.onLoaded(runtime);
        }
        for (CoronaRuntimeListener listener : LISTENERS) {
            listener.onStarted(runtime);
        }
        return runtime;
    }
}
