/*
 * Lua-callable function that takes a resource name as its first argument, finds the matching
 * string resource in the app's package, and returns the localized text to Lua.
 */
package com.fendalor.sudoku;

import android.content.Context;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class GetLocalizationStringLuaFunction implements NamedJavaFunction {

    private Context context;

    public GetLocalizationStringLuaFunction(Context context)
    {
        this.context = context;
    }

    @Override
    public String getName()
    {
        // Lua calls it by this name through the table, e.g.
        // myPlugins.getLocalizationString("title").
        return "getLocalizationString";
    }

    @Override
    public int invoke(LuaState L)
    {
        try {
            // A non-string argument makes checkString throw, which the catch below turns into a
            // nil result.
            String stringResourceName = L.checkString(1);
            // An unknown name gives id 0, and getString(0) then throws, so missing resources also
            // yield nil.
            int resId = context.getResources().getIdentifier(
                    stringResourceName,
                    "string",
                    context.getPackageName());
            String string =
                    context.getResources().getString(resId);
            L.pushString(string);

            return 1;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        // Nothing was pushed, so Lua gets no value (nil) rather than whatever lies on the stack.
        return 0;
    }
}
