/*
 * Runs Runnable tasks on the Android main thread through a lazily created singleton. After init
 * with a live Activity, runOnMainThread runs a task inline when already on the main looper.
 * Otherwise it goes through the Activity while that is neither finishing nor destroyed, and
 * through a main-looper Handler if not. resetActivityOnly keeps the Handler path working, while
 * reset clears everything and requires init again.
 */
package com.dalnolor.jz

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log

class ThreadUtils private constructor() {

    private val TAG = "ThreadUtils"

    // 主线程Activity
    private var sActivity: Activity? = null

    // 主线程Handler，用于Activity不可用时切换主线程
    private var sMainHandler: Handler? = null

    // 是否已初始化
    private var sIsInit = false

    // 单例伴生对象，保证全局唯一
    companion object {
        @Volatile
        private var instance: ThreadUtils? = null
        fun getInstance(): ThreadUtils {
            // The second check inside the lock stops two threads from each creating an instance.
            return instance ?: synchronized(this) {
                instance ?: ThreadUtils().also { instance = it }
            }
        }
    }

    /**
     * 初始化工具类
     * @param activity 主线程Activity（不能已结束或已销毁）
     */
    fun init(activity: Activity) {
        // Activity 已结束或已销毁时拒绝初始化
        if (activity.isFinishing || activity.isDestroyed) {
            Log.e(TAG, "初始化失败：Activity 已销毁")
            // A rejected init keeps any earlier state, so a previous successful init stays in
            // effect.
            return
        }
        sActivity = activity
        sMainHandler = Handler(Looper.getMainLooper())
        sIsInit = true
        Log.d(TAG, "主线程工具类初始化成功")
    }

    /**
     * 判断是否在主线程
     */
    fun isMainThread(): Boolean {
        return Looper.myLooper() == Looper.getMainLooper()
    }

    /**
     * 切换到主线程执行任务
     * @param task Runnable任务
     */
    fun runOnMainThread(task: Runnable) {
        // 未初始化时直接拒绝
        if (!sIsInit) {
            Log.e(TAG, "未初始化 ThreadUtils，无法切换主线程")
            return
        }

        if (isMainThread()) {
            // This runs synchronously, so the task finishes before this method returns; the other
            // paths only queue it.
            task.run()
        } else {
            // Copying the fields into locals keeps the null check and the later use on the same
            // value.
            val currentActivity = sActivity
            val mainHandler = sMainHandler

            // 主动校验Activity状态，再使用
            if (currentActivity != null && !currentActivity.isFinishing && !currentActivity.isDestroyed) {
                currentActivity.runOnUiThread(task)
            } else if (mainHandler != null) {
                mainHandler.post(task)
            } else {
                Log.e(TAG, "切换主线程失败：无可用的 Activity/Handler")
            }
        }
    }

    /**
     * 仅释放Activity引用
     * 适用：Activity销毁但工具类单例仍需使用
     */
    fun resetActivityOnly() {
        // 仅释放Activity引用
        sActivity = null
        Log.d(TAG, "ThreadUtils 仅释放 Activity 引用")
    }

    /**
     * 彻底重置工具类（调用后需重新init）
     * 适用：不再使用工具类（全局释放）
     */
    fun reset() {
        sActivity = null
        // This drops tasks still queued on this Handler, while tasks queued through
        // Activity.runOnUiThread stay queued.
        sMainHandler?.removeCallbacksAndMessages(null)
        sMainHandler = null
        sIsInit = false
        Log.d(TAG, "主线程工具类已重置")
    }
}
