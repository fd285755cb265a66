/*
 * Application subclass of QuickSdkApplication whose onCreate only calls the parent.
 */
package com.dalnolor.jz

import com.quicksdk.QuickSdkApplication

class MainActivity : QuickSdkApplication() {
    override fun onCreate() {
        super.onCreate()
    }
}
