/*
 * Drives the per-second countdown label for a ks draw ad in scene 1 and tracks the time left, so
 * that a resume can restart from that point.
 */
package com.lannevel.union.sdk.banner2;

import android.os.CountDownTimer;

final class KsCountdownTimer extends CountDownTimer {

    private final KsDrawInteractionListener interactionListener;

    KsCountdownTimer(KsDrawInteractionListener interactionListener, long millisInFuture) {
        // The tick interval is fixed at 1000 ms to match the 1000 ms subtracted from
        // remainingTimeMs on each tick.
        super(millisInFuture, 1000);
        this.interactionListener = interactionListener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        try {
            // The label uses truncating division, so 9400 ms left shows "9s". Any exception from
            // the update is swallowed.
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
