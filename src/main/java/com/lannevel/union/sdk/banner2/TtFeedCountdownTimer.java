/*
 * Per-second countdown label for TT draw ads in scene 1, created by TtFeedVideoListener. Each tick
 * lowers impl.remainingTimeMs by 1000 so a resume can start a new timer from what is left.
 */
package com.lannevel.union.sdk.banner2;

import android.os.CountDownTimer;

final class TtFeedCountdownTimer extends CountDownTimer {

    private final TtFeedVideoListener videoListener;

    TtFeedCountdownTimer(TtFeedVideoListener tDrawInteractionListener, long millisInFuture) {
        super(millisInFuture, 1000);
        this.videoListener = tDrawInteractionListener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        try {
            // The label truncates, so 4999 ms left shows "4s". Exceptions from the update are
            // swallowed.
            videoListener.impl.remainingTimeMs = videoListener.impl.remainingTimeMs - 1000;
            if (millisUntilFinished < 0)
                videoListener.impl.ttViewHolder.ad_video_time.setText("0s");
            else
                videoListener.impl.ttViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
        } catch (Exception e) {
        }
    }

    @Override
    public void onFinish() {
    }
}
