/*
 * Splash screen built on QuickSdkSplashActivity that, when the splash ends, either shows the SDK
 * privacy dialog or opens BaseUnityActivity. A first-start flag in private SharedPreferences picks
 * the branch, and onPrivacyAgreed clears it before launching. ThreadUtils is bound to this
 * activity in onCreate and released in onDestroy.
 */
package com.dalnolor.jz

import android.content.Intent
import android.os.Bundle

import com.quicksdk.QuickSdkSplashActivity
import com.quicksdk.Sdk

/*
 * 启动页：
 * 1. 第一次启动弹出隐私政策协议框，同意后进入游戏
 * 2. 非第一次启动跳过协议框，立即进入游戏
 */
class SplashActivity : QuickSdkSplashActivity() {

    /**
     * The first read of sp opens the "dalnolor_app_config" preferences privately.
     */
    private val sp by lazy { getSharedPreferences(SP_NAME, MODE_PRIVATE) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 在 super.onCreate 之前初始化 SharedPreferences
        sp.toString()
        super.onCreate(savedInstanceState)
        // Binds ThreadUtils to the splash screen until BaseUnityActivity rebinds it.
        ThreadUtils.getInstance().init(this)
    }

    /**
     * 启动页结束后的回调：首次启动显示隐私协议，否则进入游戏
     */
    override fun onSplashStop() {
        // The default true covers a fresh install or cleared data; the flag turns false only in
        // onPrivacyAgreed.
        if (sp.getBoolean(KEY_IS_FIRST_START, true)) {
            // 第一次启动不开始游戏，显示隐私协议选项。第一次启动时需要展示隐私声明界面
            Sdk.getInstance().showPrivace(this, JavaCallBack(this))
        } else {
            startUnity()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 重置 ThreadUtils 中的 Activity
        ThreadUtils.getInstance().resetActivityOnly()
    }

    override fun getBackgroundColor(): Int {
        // 启动页背景色
        return android.graphics.Color.WHITE
    }

    // Unity跳转方法
    fun startUnity () {
        // Launches directly on the main thread and otherwise posts the same steps through
        // ThreadUtils.
        if (ThreadUtils.getInstance().isMainThread()) {
            startActivity(Intent(this, BaseUnityActivity::class.java))
            // finish removes the splash screen from the back stack, so Back in the game does not
            // return to it.
            finish()
        } else {
            ThreadUtils.getInstance().runOnMainThread {
                // 跳转到容纳Unity的Activity
                startActivity(Intent(this, BaseUnityActivity::class.java))
                finish()  // 结束当前启动页，避免返回
            }
        }
    }
    /**
     * 第一次启动时，同意协议后的回调
     */
    fun onPrivacyAgreed() {
        // apply writes the flag asynchronously, so the launch is not held up by disk I/O.
        sp.edit().putBoolean(KEY_IS_FIRST_START, false).apply()
        startUnity()
    }
    companion object {
        /**
         * Preference file and key for the first-start flag.
         */
        private const val SP_NAME = "dalnolor_app_config"
        private const val KEY_IS_FIRST_START = "is_first_start"
    }
}
