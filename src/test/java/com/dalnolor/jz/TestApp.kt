/*
 * Drives the app through Robolectric the way the tests need: launch() builds the manifest's
 * launcher activity from its launch intent, endSplash() and idle() advance the main looper,
 * press() answers the latest AlertDialog, and startGame() chains these through a first start into
 * the game activity. Results are read back from ShadowLog by tag.
 */
package com.dalnolor.jz

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import com.quicksdk.QuickSdkSplashActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** Runs the app as Android starts it: the manifest's launcher activity, under its Application. */
object TestApp {
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        // Fails here if the manifest declares no launcher activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val launcher = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(launcher, intent).setup().get()
    }

    /**
     * Moves the clock forward by exactly the splash delay, so tasks posted with that delay run.
     */
    fun endSplash() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(QuickSdkSplashActivity.SPLASH_MILLIS))

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun dialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?

    fun press(which: Int) {
        // The click runs the button's listener; idle() then runs whatever answers that listener
        // posted.
        dialog()!!.getButton(which).performClick()
        idle()
    }

    /** Starts the activity that the given one asked for. */
    fun next(from: Activity): ActivityController<BaseUnityActivity> {
        val intent = shadowOf(from).nextStartedActivity
        // Always builds BaseUnityActivity, with the intent the splash started as its intent.
        return Robolectric.buildActivity(BaseUnityActivity::class.java, intent).setup()
    }

    /** A first start through the privacy step, up to the running game activity. */
    fun startGame(): ActivityController<BaseUnityActivity> {
        val splash = launch()
        endSplash()
        press(AlertDialog.BUTTON_POSITIVE)
        return next(splash)
    }

    /**
     * Messages only, in the order logged; logs gather over the whole test.
     */
    fun logs(tag: String): List<String> = ShadowLog.getLogsForTag(tag).map { it.msg }

    /** What the game received through UnityPlayer.UnitySendMessage. */
    fun unity(): List<String> = logs("Unity")
}
