/*
 * Passes a BaseCallBack's result to the given SplashActivity: success calls onPrivacyAgreed, and
 * failure finishes the activity.
 */
package com.dalnolor.jz;

import com.quicksdk.BaseCallBack;

/**
 * Forwards the privacy dialog result to the splash screen.
 */
public class JavaCallBack implements BaseCallBack {
    private final SplashActivity activity;

    public JavaCallBack(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object... objects) {
        activity.onPrivacyAgreed();
    }

    @Override
    public void onFailed(Object... objects) {
        activity.finish();
    }

}
