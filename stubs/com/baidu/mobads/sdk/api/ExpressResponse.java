/* Stand-in for the Baidu (SSP) ad SDK, com.baidu.mobads.sdk.api: an express (template) feed ad. Its view is a
 * placeholder (a click on it is told); render() answers on the main looper, and the ad is exposed once on screen. */
package com.baidu.mobads.sdk.api;

import android.view.View;

import com.lannevel.adx.sdk.AdTool;

import standin.StandInAd;

public class ExpressResponse extends BaiduAd {

    public interface ExpressInteractionListener {
        void onAdClick();

        void onAdExposed();

        void onAdRenderFail(View view, String message, int code);

        void onAdRenderSuccess(View view, float width, float height);
    }

    private ExpressInteractionListener listener;
    private View view;

    ExpressResponse() {
    }

    public void setInteractionListener(ExpressInteractionListener listener) {
        this.listener = listener;
    }

    public View getExpressAdView() {
        if (view == null) {
            view = StandInAd.placeholder(AdTool.getAdTool().getContext(), () -> listener.onAdClick());
            StandInAd.whenShown(view, () -> listener.onAdExposed());
        }
        return view;
    }

    public void render() {
        View rendered = getExpressAdView();
        StandInAd.post(() -> listener.onAdRenderSuccess(rendered, 0, 0));
    }
}
