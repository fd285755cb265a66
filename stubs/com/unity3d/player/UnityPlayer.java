/*
 * Stand-in for the Unity engine's player (Unity is not rebuilt here): UnitySendMessage only logs
 * what the game would receive.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    /**
     * Only logs here, unlike Unity, which delivers the message to the named method on the named
     * GameObject.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.d("Unity", gameObject + "." + method + ": " + message);
    }
}
