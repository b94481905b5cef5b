package com.unity3d.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Process;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The launcher: shows the Unity view that the game runs in. It is a single task, so the notification's
 * home button (MusicNotification.ACTION_START_HOME) and the home-screen shortcuts bring it to the front
 * as it stands instead of starting the game again.
 */
public class UnityPlayerActivity extends Activity {

    /** Set once the ad SDK has started; the notification and the shortcuts wait for it. */
    public static boolean isAdInit;

    /** The action of the forced-exit broadcast that DialogHelper.showATDialog sends: its hidden string is empty. */
    static final String ACTION_FORCED_EXIT = "";

    protected UnityPlayer mUnityPlayer;

    /** Ends the app when the anti-addiction dialog says that the game must stop. */
    private final BroadcastReceiver forcedExitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finishAffinity();
            Process.killProcess(Process.myPid());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        LocalBroadcastManager.getInstance(this).registerReceiver(forcedExitReceiver, new IntentFilter(ACTION_FORCED_EXIT));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(forcedExitReceiver);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
}
