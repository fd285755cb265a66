/*
 * Stand-in for the Activity that hosts the Unity engine (Unity is not rebuilt here): a plain
 * Activity.
 */
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty here, unlike Unity's, which creates and runs the player.
 */
public class UnityPlayerActivity extends Activity {
}
