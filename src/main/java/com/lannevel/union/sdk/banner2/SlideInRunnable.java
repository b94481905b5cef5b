/*
 * Reveals a hidden ad info container in scene 3. It is posted 3 s after exposure, waits another
 * 500 ms, then makes the container visible while sliding it up from below over 400 ms.
 */
package com.lannevel.union.sdk.banner2;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

final class SlideInRunnable implements Runnable {

    private final UnionDrawVideoAdImpl impl;
    private final RelativeLayout layout;

    SlideInRunnable(UnionDrawVideoAdImpl item, RelativeLayout adInfoContainer) {
        this.impl = item;
        this.layout = adInfoContainer;
    }


    @Override
    public void run() {
        if (layout != null) {
            // 从底部滑入
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            translateAnimation.setDuration(400);
            layout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layout.setVisibility(View.VISIBLE);
                    layout.startAnimation(translateAnimation);
                }
            }, 500);
        }
    }
}
