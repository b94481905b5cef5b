/*
 * Stand-in for Unity's engine view (com.unity3d.player.UnityPlayer). The engine is a host program and
 * can't be had here: this is a plain View that the launcher shows, and UnitySendMessage records each
 * message that Java sends to the game's C# side, so that a run can read them.
 */
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends View {

    private static final String TAG = "UnityPlayer";
    private static final List<String[]> sentMessages = Collections.synchronizedList(new ArrayList<>());

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setFocusable(true);
    }

    /** Ends the engine when its activity goes. The stand-in runs nothing, so nothing stops. */
    public void destroy() {
    }

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        sentMessages.add(new String[]{gameObject, method, arg});
        Log.i(TAG, "UnitySendMessage(" + gameObject + ", " + method + ", " + arg + ")");
    }

    /** Each message sent so far, as {gameObject, method, arg}. */
    public static List<String[]> getSentMessages() {
        synchronized (sentMessages) {
            return new ArrayList<>(sentMessages);
        }
    }
}
