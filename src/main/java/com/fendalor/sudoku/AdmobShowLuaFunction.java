package com.fendalor.sudoku;

import android.content.Context;
import android.util.Log;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Lua's myPlugins.admobShow. The interstitials of this app are shown by app.menu.InterstitialAds
 * between games, so a request from Lua is only logged; it returns no values to Lua.
 */
public class AdmobShowLuaFunction implements NamedJavaFunction {

    private Context context;

    public AdmobShowLuaFunction(Context context)
    {
        this.context = context;
    }

    @Override
    public String getName()
    {
        return "admobShow";
    }

    @Override
    public int invoke(LuaState L)
    {
        Log.i("AdmobShow", "admobShow requested by Lua in " + context.getPackageName());
        return 0;
    }
}
