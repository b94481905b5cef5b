/*
 * Posted 5 s after the detail animation starts. It puts the action button into its selected state,
 * which is the last step of that sequence.
 */
package com.lannevel.union.sdk.banner2;

final class SelectActionRunnable implements Runnable {

    private final ShowDetailAnimatorListener animatorListener;

    SelectActionRunnable(ShowDetailAnimatorListener showDetailAnimatorListener) {
        this.animatorListener = showDetailAnimatorListener;
    }


    @Override
    public void run() {
        animatorListener.impl.drawViewHolder.btn_video_ad_action.setSelected(true);
    }
}
