// Stand-in for the Unity engine's player: it shows each message sent to the game's scripts in the log (tag
// "UnityPlayer") instead of delivering it to a running game.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static final String TAG = "UnityPlayer";

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + ": " + message);
    }
}
