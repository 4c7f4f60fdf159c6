// Stand-in for jnlua's LuaState (com.naef.jnlua.LuaState); not the real library and no Lua
// interpreter. It is a small Lua value stack (nil is null, tables are LinkedHashMap, functions are
// JavaFunction objects) plus a globals table. Stack indices follow Lua: positive indices count
// 1-based from the bottom, negative ones from the top (-1 is the top). getGlobal, getField and
// toJavaObjectRaw exist so a test can fetch a registered function, push arguments and invoke it.
package com.naef.jnlua;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LuaState {

    private final List<Object> stack = new ArrayList<>();
    private final Map<String, Object> globals = new HashMap<>();

    public LuaState() {
    }

    /**
     * Like Lua's register: puts each function into the table named moduleName (the existing global
     * table of that name, or a new one set as that global), and leaves the table on the stack.
     */
    public void register(String moduleName, NamedJavaFunction[] functions) {
        Object existing = globals.get(moduleName);
        Map<String, Object> table;
        if (existing instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> existingTable = (Map<String, Object>) existing;
            table = existingTable;
        } else {
            table = new LinkedHashMap<>();
            globals.put(moduleName, table);
        }
        for (NamedJavaFunction function : functions) {
            table.put(function.getName(), function);
        }
        stack.add(table);
    }

    public int getTop() {
        return stack.size();
    }

    public void pop(int count) {
        if (count < 0 || count > stack.size()) {
            throw new IllegalArgumentException("illegal count " + count + " for a stack of " + stack.size());
        }
        for (int i = 0; i < count; i++) {
            stack.remove(stack.size() - 1);
        }
    }

    public void pushString(String s) {
        stack.add(s);
    }

    /** Returns the string at index, or raises a Lua argument error when the value is not a string. */
    public String checkString(int index) {
        int slot = slot(index);
        if (slot < 0) {
            throw new LuaRuntimeException("bad argument #" + index + " (string expected, got no value)");
        }
        Object value = stack.get(slot);
        // Numbers are rejected here, while the real checkString, like Lua, accepts a number and
        // returns it as a string.
        if (!(value instanceof String)) {
            throw new LuaRuntimeException("bad argument #" + index + " (string expected, got " + typeName(value) + ")");
        }
        return (String) value;
    }

    /** Pushes the value of the global name (nil when unset). */
    public void getGlobal(String name) {
        stack.add(globals.get(name));
    }

    /** Pushes table[key] for the table at index; raises a Lua error when that value is not a table. */
    public void getField(int index, String key) {
        int slot = slot(index);
        Object value = slot < 0 ? null : stack.get(slot);
        if (!(value instanceof Map)) {
            throw new LuaRuntimeException("attempt to index a " + typeName(value) + " value");
        }
        stack.add(((Map<?, ?>) value).get(key));
    }

    /** Returns the raw Java value at index, or null for nil or an empty slot. */
    public Object toJavaObjectRaw(int index) {
        // Gives back stored strings, tables and functions as they are; the real method returns a
        // value only for a Java object and null for every other Lua value.
        int slot = slot(index);
        return slot < 0 ? null : stack.get(slot);
    }

    /** Converts a Lua index to a list position; -1 when it names no value on the stack. */
    private int slot(int index) {
        if (index == 0) {
            throw new IllegalArgumentException("illegal index 0");
        }
        int slot = index > 0 ? index - 1 : stack.size() + index;
        return slot >= 0 && slot < stack.size() ? slot : -1;
    }

    private static String typeName(Object value) {
        if (value == null) {
            return "nil";
        }
        if (value instanceof String) {
            return "string";
        }
        if (value instanceof Number) {
            return "number";
        }
        if (value instanceof Boolean) {
            return "boolean";
        }
        if (value instanceof Map) {
            return "table";
        }
        if (value instanceof JavaFunction) {
            return "function";
        }
        return "userdata";
    }
}
