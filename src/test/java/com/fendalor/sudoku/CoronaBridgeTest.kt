/*
 * Checks the Java functions that the app's runtime listener puts into a Lua table named myPlugins.
 * startAndFetch starts a runtime through CoronaEnvironment, which runs every kept listener's
 * onLoaded, then takes one function out of that table. getLocalizationString looks up a string
 * resource by the name on the stack and pushes its text, or pushes nothing for an unknown name.
 * admobShow shows an interstitial only once the main looper runs and then starts a fresh load;
 * both are counted through MobileAds log lines.
 */
package com.fendalor.sudoku

import android.os.Looper
import com.ansca.corona.CoronaEnvironment
import com.naef.jnlua.LuaState
import com.naef.jnlua.NamedJavaFunction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CoronaBridgeTest {

    /**
     * Starts the runtime (the stand-in calls onLoaded on every kept listener, including the one
     * this test's CoronaApplication registered) and returns its Lua state with the stack cleared
     * and the function myPlugins.[name].
     */
    private fun startAndFetch(name: String): Pair<LuaState, NamedJavaFunction> {
        val lua = CoronaEnvironment.startRuntime().luaState
        // The index -1 lookups below assume that myPlugins will be the only value on the stack, so
        // onLoaded must leave it empty.
        assertEquals("onLoaded leaves the stack balanced", 0, lua.top)
        lua.getGlobal("myPlugins")
        lua.getField(-1, "admobShow")
        // Every fetch also checks that admobShow holds an AdmobShowLuaFunction, whichever name is
        // asked for.
        assertTrue(lua.toJavaObjectRaw(-1) is AdmobShowLuaFunction)
        lua.pop(1)
        lua.getField(-1, name)
        val function = lua.toJavaObjectRaw(-1) as NamedJavaFunction
        // Pops both the function and the myPlugins table, so each test starts from an empty stack
        // and can assert exact top values.
        lua.pop(2)
        assertEquals(name, function.name)
        return lua to function
    }

    @Test
    fun getLocalizationStringPushesTheStringResource() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is CoronaApplication)
        val (lua, getLocalizationString) = startAndFetch("getLocalizationString")

        lua.pushString("Play")
        // One result is reported. The argument stays below it, so the top is 2: the name, then the
        // resource text.
        assertEquals(1, getLocalizationString.invoke(lua))
        assertEquals(2, lua.top)
        assertEquals(app.getString(R.string.Play), lua.toJavaObjectRaw(-1))
    }

    @Test
    fun getLocalizationStringOfAnUnknownNamePushesNothing() {
        val (lua, getLocalizationString) = startAndFetch("getLocalizationString")

        lua.pushString("NoSuchString")
        // Zero results and an unchanged stack: only the pushed name remains.
        assertEquals(0, getLocalizationString.invoke(lua))
        assertEquals(1, lua.top)
        assertEquals("NoSuchString", lua.toJavaObjectRaw(-1))
    }

    @Test
    fun admobShowShowsOneInterstitialOnTheMainThreadAndLoadsTheNext() {
        val (lua, admobShow) = startAndFetch("admobShow")
        fun logs(kind: String) = ShadowLog.getLogsForTag("MobileAds").count { it.msg.startsWith(kind) }
        // Loads already logged while starting are counted first, so only the load caused by this
        // call shows up as the difference.
        val loads = logs("load interstitial")

        assertEquals(0, admobShow.invoke(lua))
        // invoke only posts the show to the main looper, so nothing is shown until the looper is
        // idled.
        assertEquals(0, logs("show interstitial"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, logs("show interstitial"))
        // Exactly one new load follows the single show.
        assertEquals(loads + 1, logs("load interstitial"))
    }
}
