package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: shows the Unity view that the game runs in. It is a single task, so the notification's
 * home button (MusicNotification.ACTION_START_HOME) and the home-screen shortcuts bring it to the front
 * as it stands instead of starting the game again.
 */
public class UnityPlayerActivity extends Activity {

    /** Set once the ad SDK has started; the notification and the shortcuts wait for it. */
    public static boolean isAdInit;

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
}
