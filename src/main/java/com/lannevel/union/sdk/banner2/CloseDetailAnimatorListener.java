/*
 * Finishes the close sequence that CloseDetailClickListener starts: when the card's slide-out
 * ends, the detail strip slides back to translation 0 over 300 ms.
 */
package com.lannevel.union.sdk.banner2;

import android.animation.Animator;

final class CloseDetailAnimatorListener implements Animator.AnimatorListener {

    private final CloseDetailClickListener clickListener;

    CloseDetailAnimatorListener(CloseDetailClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // This is an exact float comparison. The strip returns only if the card actually reached
        // -1000; an animation stopped partway leaves another offset and skips the return.
        if (clickListener.impl.drawViewHolder.rl_ad_detail_card.getTranslationX() == -1000)
            clickListener.impl.drawViewHolder.ll_ad_detail.animate().translationX(0).setDuration(300).start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
