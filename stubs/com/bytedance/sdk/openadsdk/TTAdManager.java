/* Stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Bundle;

public final class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** An app's install event goes to the network's servers, which a stand-in has none of. */
    public void handleEvent(Bundle event) {
    }
}
