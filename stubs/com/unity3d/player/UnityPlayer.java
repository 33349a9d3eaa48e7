/*
 * Stand-in for the Unity engine's UnityPlayer. No Unity game is here, so a message for a game
 * object is written to android.util.Log under the tag "UnityPlayer" as
 * "gameObject methodName message", where a run or a test reads what Unity would receive.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    /** The game's activity; the game sets it. */
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("UnityPlayer", gameObject + " " + methodName + " " + message);
    }
}
