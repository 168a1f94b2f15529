/*
 * Stand-in for the Unity engine's host class (com.unity3d.player.UnityPlayer). PolyProxy finds it
 * by reflection: it reads the static field currentActivity, looks for a field of this type on the
 * game activity, and calls the declared method UnitySendMessage on that field's value. This
 * stand-in records every message it is sent (in SENT_MESSAGES, as {gameObject, method, message})
 * and prints each one to System.out.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    public static Activity currentActivity;

    public static final List<String[]> SENT_MESSAGES = Collections.synchronizedList(new ArrayList<String[]>());

    /**
     * The game activity creates its player with itself, which also makes it the current activity.
     */
    public UnityPlayer(Context context) {
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    /**
     * Unity calls the named object's method. This stub only records and prints the message.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        SENT_MESSAGES.add(new String[]{gameObject, method, message});
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }
}
