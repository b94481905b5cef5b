/*
 * Handles a tap on the detail card's close button by sliding the card 1000 px to the left over 300
 * ms. The attached listener then brings the detail strip back.
 */
package com.lannevel.union.sdk.banner2;

import android.view.View;

final class CloseDetailClickListener implements View.OnClickListener {

    final UnionDrawVideoAdImpl impl;

    CloseDetailClickListener(UnionDrawVideoAdImpl impl) {
        this.impl = impl;
    }

    @Override
    public void onClick(View v) {
        impl.drawViewHolder.rl_ad_detail_card.animate()
                .translationX(-1000)
                .setDuration(300)
                .setListener(new CloseDetailAnimatorListener(this))
                .start();
    }
}
