/*
 * The same per-second countdown as KsCountdownTimer, created on resume from the remainingTimeMs
 * kept at pause, so the label continues from where it stopped.
 */
package com.lannevel.union.sdk.banner2;

import android.os.CountDownTimer;

final class KsResumeCountdownTimer extends CountDownTimer {

    private final KsDrawInteractionListener interactionListener;

    KsResumeCountdownTimer(KsDrawInteractionListener interactionListener, long millisInFuture) {
        super(millisInFuture, 1000);
        this.interactionListener = interactionListener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        try {
            // Decrementing the shared remainder means a later pause and resume starts from the new
            // value. For example, 6000 ms at resume becomes 3000 ms after three ticks.
            interactionListener.impl.remainingTimeMs = interactionListener.impl.remainingTimeMs - 1000;
            if (millisUntilFinished < 0)
                interactionListener.impl.ksViewHolder.ad_video_time.setText("0s");
            else
                interactionListener.impl.ksViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
        } catch (Exception e) {
        }
    }

    @Override
    public void onFinish() {
    }

}
