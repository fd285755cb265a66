/*
 * Tests the app's user-facing jobs end to end under Robolectric, mostly entering through TestApp:
 * launch() for the splash alone, startGame() for a first start accepted through the privacy dialog
 * up to the running BaseUnityActivity. Results are read only from what the app leaves behind:
 * shared preferences, started intents, shown dialogs and toasts, and log lines under the QuickSDK
 * tag (SDK calls) and the Unity tag (messages sent to the game). Dialog steps are answered with
 * TestApp.press, which also drains the main looper, so answers posted through Sdk.later have run
 * before the assertions that follow.
 */
package com.dalnolor.jz

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.EditText
import com.pribezo.screen.SystemPropertiesHelper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.ChannelUtils

/** One test a job of the app, each run from the app's own start. */
@RunWith(RobolectricTestRunner::class)
class JobsTest {
    /**
     * A getter, so each read fetches the QuickSDK lines logged so far rather than a list taken
     * when the test object was built.
     */
    private val sdk get() = TestApp.logs("QuickSDK")

    /**
     * The file the first-start flag is checked in; its name must match the one the app writes, or
     * the checks below read an empty file.
     */
    private fun prefs() = RuntimeEnvironment.getApplication()
        .getSharedPreferences("dalnolor_app_config", Context.MODE_PRIVATE)

    /**
     * User.signIn gives its dialog a single EditText as custom view, so the latest dialog's view
     * is cast to it; this only works while the sign-in dialog is the latest AlertDialog.
     */
    private fun signIn(account: String) {
        (shadowOf(TestApp.dialog()).view as EditText).setText(account)
        TestApp.press(AlertDialog.BUTTON_POSITIVE)
    }

    @Test
    fun appStartShowsWhiteSplashUntilItEnds() {
        val splash = TestApp.launch()
        assertTrue(splash is SplashActivity)
        assertTrue(splash.application is MainActivity)
        // QuickSdkSplashActivity paints the view it passes to setContentView with
        // getBackgroundColor(), black by default, so the white asserted here needs the launcher to
        // supply another color.
        val content = splash.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        assertEquals(Color.WHITE, (content.background as ColorDrawable).color)
        // setup() only brings the activity to resumed; the splash end is posted SPLASH_MILLIS
        // later, so nothing has shown a dialog yet.
        assertNull(TestApp.dialog())
        TestApp.endSplash()
        // endSplash moves the clock past that delay, which runs onSplashStop; on a first start
        // this must show the privacy dialog.
        assertTrue(TestApp.dialog()!!.isShowing)
    }

    @Test
    fun firstStartAgreeSavesFlagAndStartsGame() {
        val splash = TestApp.launch()
        TestApp.endSplash()
        // The positive button of the dialog from Sdk.showPrivace calls the callback's onSuccess;
        // the test requires that to store the flag, start BaseUnityActivity and finish the splash.
        TestApp.press(AlertDialog.BUTTON_POSITIVE)
        // Default true, so a missing key fails the check and only an explicit false passes.
        assertFalse(prefs().getBoolean("is_first_start", true))
        assertEquals(BaseUnityActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun firstStartRefuseFinishesWithoutGame() {
        val splash = TestApp.launch()
        TestApp.endSplash()
        // The negative button calls the callback's onFailed.
        TestApp.press(AlertDialog.BUTTON_NEGATIVE)
        assertTrue(splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)
        // Refusing must leave the key absent, so the next launch still counts as a first start and
        // shows the dialog again.
        assertFalse(prefs().contains("is_first_start"))
    }

    @Test
    fun laterStartSkipsPrivacyDialog() {
        // startGame accepts the dialog once and stores the flag in this test's preferences, which
        // makes the following launch a later start.
        TestApp.startGame()
        val splash = TestApp.launch()
        TestApp.endSplash()
        // Shown dialogs add up over the test, so one means the second launch showed none of its
        // own.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        assertEquals(BaseUnityActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun gameStartInitsSdkWithManifestChannel() {
        TestApp.startGame()
        // QuickSDK.setIsLandScape and Sdk.init log their arguments; the code and key must equal
        // the manifest's CHANNEL_CODE and CHANNEL_KEY, the values checked in
        // channelSettingsComeFromManifest.
        assertTrue(sdk.contains("setIsLandScape true"))
        assertTrue(sdk.contains("init productCode=123, productKey=placeholder_channel_key"))
        // A line under the app's own JZ tag, separate from the QuickSDK tag.
        assertTrue(TestApp.logs("JZ").contains("INIT SC"))
    }

    @Test
    fun loginSendsAccountToUnityOnlyOnSuccess() {
        val game = TestApp.startGame().get()
        game.CallSdkLogin()
        // The first dialog is cancelled, which answers LoginNotifier.onCancel.
        TestApp.press(AlertDialog.BUTTON_NEGATIVE)
        game.CallSdkLogin()
        // The account is trimmed to empty, so User.signIn answers onFailed instead of onSuccess.
        signIn(" ")
        // Neither a cancel nor a blank account may send anything to the game.
        assertTrue(TestApp.unity().isEmpty())
        game.CallSdkLogin()
        signIn("7")
        // single() fails unless exactly one message was sent; the prefix is the GameObject and
        // method that UnityPlayer.UnitySendMessage puts before the message.
        val message = TestApp.unity().single().removePrefix("GameRoot.JavaCallUnity: ")
        assertEquals("loginSuccesss", JSONObject(message).getString("type"))
        // The data field holds JSON as a string, so it is parsed a second time, the nesting
        // GenJsonString gives in messagesToUnityAreJson.
        val data = JSONObject(JSONObject(message).getString("data"))
        assertEquals("7", data.getString("uid"))
        // The token is a fresh random UUID from User.signIn, so only its presence can be checked.
        assertTrue(data.getString("token").isNotEmpty())
        assertEquals("1", data.getString("code"))
    }

    @Test
    fun logoutTellsUnity() {
        val game = TestApp.startGame().get()
        game.CallSdkLogout()
        // User.logout answers LogoutNotifier.onSuccess through a main-looper post, so idle() must
        // run before the message exists.
        TestApp.idle()
        // No data field: the message has the shape GenJsonString gives for null data.
        assertEquals(listOf("GameRoot.JavaCallUnity: {\"type\":\"logoutSuccesss\"}"), TestApp.unity())
    }

    @Test
    fun switchAccountTellsUnity() {
        val game = TestApp.startGame().get()
        game.CallSdkSwitch()
        // The sign-in answers SwitchAccountNotifier.onSuccess straight from the button; the test
        // expects only a logout message to reach the game, no login message.
        signIn("8")
        assertEquals(listOf("GameRoot.JavaCallUnity: {\"type\":\"logoutSuccesss\"}"), TestApp.unity())
    }

    @Test
    fun payReachesSdkAndShowsUnpaid() {
        val game = TestApp.startGame().get()
        // All four fields are present and the price is numeric; RulesTest.payRefusesBadOrders
        // takes each of these away in turn.
        game.CallSdkPay("""{"price":"6.1","productId":"p1","orderID":"o1","roleId":"r1"}""")
        // Payment.pay answers PayNotifier.onFailed through a main-looper post, so the toast exists
        // only after idling.
        TestApp.idle()
        // Payment.pay logs the amount as a double: price 6.1 prints as 6.1, while a price of 6
        // would print as 6.0.
        assertTrue(sdk.contains("pay order=o1, goods=p1, amount=6.1, role=r1"))
        // Payment.pay always answers onFailed, and this text differs from the message it passes,
        // so the toast must come from the game's own failure handling.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun reportSendsRoleWithCreateFlag() {
        val game = TestApp.startGame().get()
        game.CallSdkReport("""{"dataType":"TYPE_CREATE_ROLE","roleId":"r1","roleName":"n","serverId":"2","roleLevel":"3"}""")
        // Only TYPE_CREATE_ROLE must give isCreate=true, as
        // RulesTest.reportIsCreateOnlyForCreateRole shows; the server and level strings are logged
        // unchanged.
        assertTrue(sdk.contains("setGameRoleInfo role=r1/n, server=2, level=3, isCreate=true"))
    }

    @Test
    fun backKeyAsksBeforeExit() {
        val game = TestApp.startGame().get()
        // Back must be consumed, not finish the game at once; QuickSDK.isShowExitDialog() answers
        // false, so the game's own confirmation dialog is expected.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        TestApp.press(AlertDialog.BUTTON_NEGATIVE)
        assertFalse(game.isFinishing)
        game.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        TestApp.press(AlertDialog.BUTTON_POSITIVE)
        // Confirming calls Sdk.exit, which logs exit and posts ExitNotifier.onSuccess; press idles
        // the looper, so the finish that answer leads to has happened by the next check.
        assertTrue(sdk.contains("exit"))
        assertTrue(game.isFinishing)
    }

    @Test
    fun exitFromUnityFinishesGame() {
        val game = TestApp.startGame().get()
        // No dialog is pressed here, so an exit asked for by the game must go straight to
        // Sdk.exit; idle() runs its posted answer.
        game.CallSdkExit()
        TestApp.idle()
        assertTrue(game.isFinishing)
    }

    @Test
    fun lifecycleReachesSdk() {
        val controller = TestApp.startGame()
        val game = controller.get()
        game.startActivityForResult(Intent("pick"), 5)
        // RESULT_OK is -1 and the data is null, so Sdk logs "onActivityResult 5 -1 null", which
        // the prefix below matches.
        shadowOf(game).receiveResult(Intent("pick"), Activity.RESULT_OK, null)
        // A legal lifecycle order: new intent, pause, stop, restart, start, resume, then pause and
        // stop again before destroy.
        controller.newIntent(Intent("again")).pause().stop().restart().start().resume().pause().stop().destroy()
        for (call in listOf("onCreate", "onStart", "onResume", "onActivityResult 5 -1", "onNewIntent",
                "onPause", "onStop", "onRestart", "onDestroy")) {
            // Matched by prefix because Sdk logs the activity name or intent after each call name.
            assertTrue(call, sdk.any { it.startsWith(call) })
        }
    }

    @Test
    fun messagesToUnityAreJson() {
        val game = TestApp.startGame().get()
        // Data is embedded as a JSON string, so its quotes come back escaped inside the outer
        // object; with null data the key is left out entirely.
        assertEquals("{\"type\":\"t\",\"data\":\"{\\\"a\\\":1}\"}", game.GenJsonString("t", "{\"a\":1}"))
        assertEquals("{\"type\":\"t\"}", game.GenJsonString("t", null))
        game.JaveCallUnity("hello")
        assertEquals(listOf("GameRoot.JavaCallUnity: hello"), TestApp.unity())
        // Only has to return without throwing when type and data are both present; RulesTest
        // covers the messages it rejects.
        game.receiveJsonFromUnity("{\"type\":\"t\",\"data\":\"d\"}")
    }

    @Test
    fun channelSettingsComeFromManifest() {
        val context = TestApp.launch()
        // An activity serves as the context; RulesTest.channelCodeRulesAndDefaults covers other
        // value types and missing keys.
        assertEquals("1001", ChannelUtils.getChannelId(context))
        assertEquals("placeholder_channel_key", ChannelUtils.getChannelKey(context))
        assertEquals("123", ChannelUtils.getChannelCode(context))
        assertEquals("placeholder_channel", ChannelUtils.getChannelName(context))
    }

    @Test
    fun systemPropertiesAreRead() {
        // The expected value follows the API level Robolectric runs this test at.
        assertEquals("35", SystemPropertiesHelper.getInstance().get("ro.build.version.sdk"))
    }

    @Test
    fun threadUtilsRunsTasksOnMainThread() {
        // Launched first because RulesTest shows ThreadUtils drops tasks until it holds an
        // unfinished activity, which the app's start is expected to give it.
        TestApp.launch()
        var ran = false
        ThreadUtils.getInstance().runOnMainThread { ran = true }
        // Checked without idling, so a task from the main thread must run at once, not be posted.
        assertTrue(ran)
    }
}
