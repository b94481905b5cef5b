/*
 * Sequences the detail animation that render starts for TT draw ads. At the start it schedules the
 * action button to appear after 3 s and to become selected after 5 s. At the end it shows the
 * detail card and slides it from -1000 to 0.
 */
package com.lannevel.union.sdk.banner2;

import android.animation.Animator;
import android.os.Handler;
import android.view.View;

final class ShowDetailAnimatorListener implements Animator.AnimatorListener {

    final UnionDrawVideoAdImpl impl;

    ShowDetailAnimatorListener(UnionDrawVideoAdImpl impl) {
        this.impl = impl;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // new Handler() binds to the looper of the thread running the animator callback.
        new Handler().postDelayed(new ShowTitleRunnable(this), 3000);
        new Handler().postDelayed(new SelectActionRunnable(this), 5000);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        impl.drawViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
        impl.drawViewHolder.rl_ad_detail_card.animate().translationX(0).setDuration(300).start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

}
