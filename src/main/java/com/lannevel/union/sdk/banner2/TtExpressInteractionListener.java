/*
 * Passes TT express draw-ad events to the host. Clicks and shows keep the SDK's view and type, are
 * reported, and an exposure also asks the ad manager to preload for the same slot. Render results
 * are only forwarded. For express ads, onRenderSuccess here is how the host receives the rendered
 * view, because setInteractionListener only calls render.
 */
package com.lannevel.union.sdk.banner2;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.preload.AdManagerImpl;
import com.lannevel.union.sdk.report.AdReporter;

final class TtExpressInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {

    final UnionDrawVideoAdImpl impl;

    TtExpressInteractionListener(UnionDrawVideoAdImpl impl) {
        this.impl = impl;
    }

    @Override
    public void onAdClicked(View view, int type) {
        if (impl.interactionListener != null) {
            impl.interactionListener.onAdClick(view, type);
        }
        AdReporter.reportClick(impl.adInfo);
    }

    @Override
    public void onAdShow(View view, int type) {
        if (impl.interactionListener != null) {
            impl.interactionListener.onAdShow(view, type);
        }
        // Show and exposure are reported one after the other on the same callback.
        AdReporter.reportShow(impl.adInfo);
        AdReporter.reportExposure(impl.adInfo);
        AdManagerImpl.getInstance().preloadDrawAdWf(impl.adSlot);
    }

    //渲染失败
    @Override
    public void onRenderFail(View view, String msg, int code) {
        if (impl.interactionListener != null) {
            impl.interactionListener.onRenderFail(view, msg, code);
        }
    }

    //渲染成功
    @Override
    public void onRenderSuccess(View view, float v, float v1) {
        if (impl.interactionListener != null) {
            impl.interactionListener.onRenderSuccess(view, v, v1);
        }
    }
}
