/*
 * Launches the manifest's launcher activity under Robolectric with log lines copied to standard
 * output, lets the splash delay pass, then prints the started activity, its Application class and
 * whether a privacy dialog shows, asserting nothing.
 */
package com.dalnolor.jz

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * Starts the app under Robolectric and prints its log (not a test):
 * mvn -B test -Dtest=AppLaunch
 */
@RunWith(RobolectricTestRunner::class)
class AppLaunch {
    @Test
    fun start() {
        ShadowLog.stream = System.out
        val splash = TestApp.launch()
        println("Started ${splash.localClassName} under ${splash.application.javaClass.simpleName}")
        TestApp.endSplash()
        val dialog = TestApp.dialog()
        println(if (dialog?.isShowing == true) "Privacy dialog shows" else "No dialog shows")
    }
}
