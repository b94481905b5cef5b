/*
 * Posted 3 s after the detail animation starts. It makes visible the action button that render
 * hid.
 */
package com.lannevel.union.sdk.banner2;

import android.view.View;

final class ShowTitleRunnable implements Runnable {

    private final ShowDetailAnimatorListener animatorListener;

    ShowTitleRunnable(ShowDetailAnimatorListener showDetailAnimatorListener) {
        this.animatorListener = showDetailAnimatorListener;
    }

    @Override
    public void run() {
        animatorListener.impl.drawViewHolder.btn_video_ad_action.setVisibility(View.VISIBLE);
    }
}
