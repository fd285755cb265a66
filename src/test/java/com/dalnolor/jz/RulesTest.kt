/*
 * Checks the rules the jobs depend on: which pay orders never reach the SDK, when a role report
 * counts as a creation, what a message from Unity must hold, how channel meta-data of each type
 * turns into strings or defaults, the empty answer for system properties, and when ThreadUtils
 * runs, drops or queues a task. Most tests start the game through TestApp; the channel test
 * instead rewrites the installed package's meta-data between reads.
 */
package com.dalnolor.jz

import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import com.pribezo.screen.SystemPropertiesHelper
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.ChannelUtils

/** The rules and error paths that the jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val sdk get() = TestApp.logs("QuickSDK")

    @Test
    fun payRefusesBadOrders() {
        val game = TestApp.startGame().get()
        // Each order breaks one rule: blank, not JSON, no price, no productId, no orderID, or a
        // price that is not a number.
        for (content in listOf(" ", "{price", """{"productId":"p1","orderID":"o1"}""",
                """{"price":"6","orderID":"o1"}""", """{"price":"6","productId":"p1"}""",
                """{"price":"six","productId":"p1","orderID":"o1"}""")) {
            game.CallSdkPay(content)
        }
        // Idled first so that any posted pay answer would have shown its toast before the check.
        TestApp.idle()
        assertFalse(sdk.any { it.startsWith("pay") })
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun reportIsCreateOnlyForCreateRole() {
        val game = TestApp.startGame().get()
        game.CallSdkReport("""{"dataType":"TYPE_LEVEL_UP"}""")
        game.CallSdkReport("""{"dataType":"TYPE_ENTER_GAME"}""")
        // Reports without role fields log empty role ID and name (the bare "/"), server 1 and
        // level 0; both non-create types must give isCreate=false.
        assertEquals(2, sdk.count { it == "setGameRoleInfo role=/, server=1, level=0, isCreate=false" })
        try {
            // A report without dataType must throw JSONException out of CallSdkReport instead of
            // being sent.
            game.CallSdkReport("""{"roleId":"r1"}""")
            throw AssertionError("a report without dataType was sent")
        } catch (expected: JSONException) {
        }
    }

    @Test
    fun messageFromUnityNeedsTypeAndData() {
        val game = TestApp.startGame().get()
        // One message lacks data and one is not JSON; both must throw JSONException to the caller.
        for (content in listOf("""{"type":"t"}""", "not json")) {
            try {
                game.receiveJsonFromUnity(content)
                throw AssertionError("accepted $content")
            } catch (expected: JSONException) {
            }
        }
    }

    /**
     * Reinstalls the app's package info with new meta-data in Robolectric's package manager; the
     * test relies on ChannelUtils reading the meta-data afresh on each call.
     */
    private fun setMetaData(values: Bundle) {
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_META_DATA)
        info.applicationInfo!!.metaData = values
        shadowOf(app.packageManager).installPackage(info)
    }

    @Test
    fun channelCodeRulesAndDefaults() {
        val app = RuntimeEnvironment.getApplication()
        // Worked values: "str_abc" gives "abc", Int 7 gives "7", Long 8 gives "8", and a blank
        // name falls back to default_name.
        setMetaData(Bundle().apply {
            putString("CHANNEL_CODE", "str_abc")
            putInt("CHANNEL_ID", 7)
            putLong("CHANNEL_KEY", 8L)
            putString("CHANNEL_NAME", " ")
        })
        assertEquals("abc", ChannelUtils.getChannelCode(app))
        assertEquals("7", ChannelUtils.getChannelId(app))
        assertEquals("8", ChannelUtils.getChannelKey(app))
        assertEquals("default_name", ChannelUtils.getChannelName(app))
        // A float is turned into text too: 1.5f gives "1.5".
        setMetaData(Bundle().apply { putFloat("CHANNEL_CODE", 1.5f) })
        assertEquals("1.5", ChannelUtils.getChannelCode(app))
        // With no meta-data each getter falls back to its own default, and these differ by key.
        setMetaData(Bundle())
        assertEquals("default_code", ChannelUtils.getChannelCode(app))
        assertEquals("default", ChannelUtils.getChannelId(app))
        assertEquals("default_key", ChannelUtils.getChannelKey(app))
    }

    @Test
    fun systemPropertiesGiveEmptyForUnknownOrNull() {
        // Unknown and null keys both give an empty string, neither null nor an exception.
        assertEquals("", SystemPropertiesHelper.getInstance().get("jz.no.such.property"))
        assertEquals("", SystemPropertiesHelper.getInstance().get(null))
    }

    @Test
    fun threadUtilsRefusesWithoutInitAndQueuesOffMainThread() {
        val threads = ThreadUtils.getInstance()
        var runs = 0
        // ThreadUtils is one instance for the whole run, so it is reset before each case.
        threads.reset()
        threads.runOnMainThread { runs++ }
        assertEquals(0, runs)

        val splash = TestApp.launch()
        // A finished activity counts as none: the next task is dropped too.
        splash.finish()
        threads.reset()
        threads.init(splash)
        threads.runOnMainThread { runs++ }
        assertEquals(0, runs)

        threads.init(TestApp.launch())
        // After resetActivityOnly, a task from another thread is posted to the main looper: it has
        // not run when the worker joins and runs once the looper idles.
        threads.resetActivityOnly()
        val worker = Thread { threads.runOnMainThread { runs++ } }
        worker.start()
        worker.join()
        assertEquals(0, runs)
        shadowOf(Looper.getMainLooper()).idle()
        // One run, not three, shows the two earlier tasks were dropped rather than queued.
        assertEquals(1, runs)
    }
}
