package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app as the phone does, for the tests of the jobs that run once the user has agreed. */
public final class AppRun {

    private AppRun() {
    }

    /** Starts the launcher and agrees in the privacy dialog, as a user does on the first start. */
    public static UnityPlayerActivity startAndAgree() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
