/*
 * A one-shot countdown over the given duration that ignores its one-second ticks and, when it
 * finishes, raises the shared SlotLoader's finishCount before firing the optional completion
 * callback.
 */
package com.lannevel.union.sdk.preload;

import android.os.CountDownTimer;

final class CountTimer extends CountDownTimer {
    final SlotLoader slotLoader;
    final SlotLoader.Callback2 callback;

    CountTimer(SlotLoader loader, long millisInFuture, SlotLoader.Callback2 completeCallback) {
        super(millisInFuture, 1000L);
        this.slotLoader = loader;
        this.callback = completeCallback;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    @Override
    public final void onFinish() {
        slotLoader.finishCount = slotLoader.finishCount + 1;
        if (callback != null) {
            callback.onComplete();
        }
    }
}
