/*
 * Stand-in for the channel SDK's main entry (the SDK can't be had here): init, the privacy
 * dialog, exit and the lifecycle calls. Answers reach the notifiers later, on the main thread.
 */
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

/**
 * Init and exit answer later on the main thread through the notifiers QuickSDK holds, and the
 * lifecycle calls only log, unlike the channel SDK, which passes them on to the channel.
 */
public class Sdk {
    static final String TAG = "QuickSDK";

    private static final Sdk INSTANCE = new Sdk();

    public static Sdk getInstance() {
        return INSTANCE;
    }

    /** Runs an answer on the main thread after the current call returns. */
    static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public void init(Activity activity, String productCode, String productKey) {
        Log.d(TAG, "init productCode=" + productCode + ", productKey=" + productKey);
        later(() -> {
            // Init succeeds whenever both strings are non-empty; nothing checks them against a
            // channel.
            if (TextUtils.isEmpty(productCode) || TextUtils.isEmpty(productKey)) {
                QuickSDK.getInstance().initNotifier.onFailed("productCode or productKey is empty", "");
            } else {
                QuickSDK.getInstance().initNotifier.onSuccess();
            }
        });
    }

    public void showPrivace(Activity activity, BaseCallBack callBack) {
        Log.d(TAG, "showPrivace");
        new AlertDialog.Builder(activity)
                .setTitle("隐私政策")
                .setMessage("请阅读并同意隐私政策后进入游戏")
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> callBack.onSuccess())
                .setNegativeButton("拒绝", (dialog, which) -> callBack.onFailed())
                .show();
    }

    public void exit(Activity activity) {
        Log.d(TAG, "exit");
        // Exit always answers success, after the call returns.
        later(() -> QuickSDK.getInstance().exitNotifier.onSuccess());
    }

    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate " + activity.getLocalClassName());
    }

    public void onStart(Activity activity) {
        Log.d(TAG, "onStart " + activity.getLocalClassName());
    }

    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart " + activity.getLocalClassName());
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity.getLocalClassName());
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity.getLocalClassName());
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop " + activity.getLocalClassName());
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy " + activity.getLocalClassName());
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent " + intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
    }
}
