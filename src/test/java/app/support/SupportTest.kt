/*
 * Tests the ad-unit mapper and the null-check helpers under Robolectric, reading back
 * android.util.Log entries tagged IronLog through ShadowLog. Each test checks a helper's return
 * value and, where the helper can log, exactly which entries it left.
 */
package app.support

import android.util.Log
import com.ironsource.environment.globaldata.a_2.a_3
import com.ironsource.mediationsdk.IronSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

// Robolectric only so that android.util.Log (used by IronLog) works and can be read back.
@RunWith(RobolectricTestRunner::class)
class SupportTest {

    /**
     * Pairs each IronLog entry's level with its message, in logging order, so a test can compare
     * the whole log with one list. The empty-log assertions rely on Robolectric clearing ShadowLog
     * between tests.
     */
    private fun ironLogs() = ShadowLog.getLogsForTag("IronLog").map { it.type to it.msg }

    @Test
    fun toGlobalAdUnitMapsEveryAdUnitToTheSameName() {
        for (adUnit in IronSource.AD_UNIT.values()) {
            // The mapping goes by constant name: for every AD_UNIT constant, a_3 must have a
            // constant of the same name (valueOf throws otherwise), and that constant must be the
            // one returned.
            assertEquals(a_3.valueOf(adUnit.name), AdUnitMapper.toGlobalAdUnit(adUnit))
        }
    }

    @Test
    fun firstNonNullPrefersTheFirstArgument() {
        assertEquals("x", NullChecks.firstNonNull("x", "y"))
        assertEquals("y", NullChecks.firstNonNull(null, "y"))
        // Two nulls give null rather than an exception.
        assertNull(NullChecks.firstNonNull(null, null))
    }

    @Test
    fun checkNotNullReturnsWhetherTheReferenceIsSetAndLogsOnlyNull() {
        assertTrue(NullChecks.checkNotNull(Any(), "not logged"))
        // A set reference returns true and logs nothing.
        assertEquals(emptyList<Any>(), ironLogs())

        // A null reference returns false and logs its message once, at ERROR level.
        assertFalse(NullChecks.checkNotNull(null, "ad unit is null"))
        assertEquals(listOf(Log.ERROR to "ad unit is null"), ironLogs())
    }

    @Test
    fun checkNotNullOrLogThrowsWhenTheLogIsIgnored() {
        assertTrue(NullChecks.checkNotNullOrLog(Any(), "unused", ignoreNextLog = true))

        // With ignoreNextLog set, a null reference throws NullPointerException carrying the
        // message instead of returning false. The empty log afterwards shows that the message was
        // not also logged.
        val e = assertThrows(NullPointerException::class.java) {
            NullChecks.checkNotNullOrLog(null, "listener is null", ignoreNextLog = true)
        }
        assertEquals("listener is null", e.message)
        assertEquals(emptyList<Any>(), ironLogs())
    }
}
