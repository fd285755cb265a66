/*
 * Stand-in for the channel SDK's splash screen (the SDK can't be had here): shows
 * getBackgroundColor() for SPLASH_MILLIS, then calls onSplashStop().
 */
package com.quicksdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public abstract class QuickSdkSplashActivity extends Activity {
    public static final long SPLASH_MILLIS = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View background = new View(this);
        background.setBackgroundColor(getBackgroundColor());
        setContentView(background);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Log.d(Sdk.TAG, "splash ends");
            onSplashStop();
        }, SPLASH_MILLIS);
    }

    public int getBackgroundColor() {
        return Color.BLACK;
    }

    public abstract void onSplashStop();
}
