package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's message bridge: logs each message that would reach a game
 * object's script.
 */
public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only logs here, unlike Unity, which calls the named method on the named GameObject's
        // scripts.
        Log.i("UnityPlayer", "UnitySendMessage " + gameObject + "." + method + " " + message);
    }
}
