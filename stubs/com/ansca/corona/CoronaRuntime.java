// Stand-in for the Corona (Solar2D) engine's runtime (com.ansca.corona.CoronaRuntime); not the
// real engine. It owns the Lua state that listeners register their Java functions into.
package com.ansca.corona;

import com.naef.jnlua.LuaState;

public final class CoronaRuntime {

    private final LuaState luaState;

    CoronaRuntime(LuaState luaState) {
        this.luaState = luaState;
    }

    public LuaState getLuaState() {
        return luaState;
    }
}
