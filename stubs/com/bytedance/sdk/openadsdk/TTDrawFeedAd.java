/* Stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk: a draw (full-screen vertical video) ad. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTDrawFeedAd extends TTFeedAd {

    TTDrawFeedAd(Context context) {
        super(context);
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }
}
