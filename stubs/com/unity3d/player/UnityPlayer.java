/*
 * Stand-in for the Unity engine's com.unity3d.player.UnityPlayer, which the Unity host provides at
 * run time and no registry serves. It has only what the library uses: UnitySendMessage, which
 * prints each message and keeps it for a caller to read, and currentActivity, which the host sets
 * to the game's activity.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Each message as "gameObject.method: message", in the order sent. */
    public static final List<String> messages = new ArrayList<>();

    /**
     * This stub only records the message; Unity's own method passes it to the engine.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + ": " + message;
        synchronized (messages) {
            messages.add(line);
        }
        System.out.println("[Unity] " + line);
    }
}
