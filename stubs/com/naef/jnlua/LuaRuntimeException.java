// Stand-in for jnlua's LuaRuntimeException (com.naef.jnlua.LuaRuntimeException); not the real
// library. Raised for Lua errors such as a bad argument type.
package com.naef.jnlua;

public class LuaRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public LuaRuntimeException(String message) {
        super(message);
    }
}
