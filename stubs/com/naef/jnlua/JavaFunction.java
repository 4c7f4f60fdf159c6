// Stand-in for jnlua's JavaFunction (com.naef.jnlua.JavaFunction); not the real library. invoke
// reads its arguments from the Lua stack and returns how many results it pushed.
package com.naef.jnlua;

public interface JavaFunction {
    int invoke(LuaState luaState);
}
