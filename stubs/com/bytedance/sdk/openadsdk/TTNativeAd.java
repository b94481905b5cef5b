/* Stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk: a self-render ad. Clicks on the views
 * registered for it go to its listener, and it is shown once their container is on screen. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import standin.StandInAd;

public class TTNativeAd extends TTAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    final Context context;

    TTNativeAd(Context context) {
        this.context = context;
    }

    public String getTitle() {
        return ad.title;
    }

    public String getDescription() {
        return ad.title;
    }

    public String getButtonText() {
        return "Ad";
    }

    public TTImage getIcon() {
        return null;
    }

    /** The network's logo: a plain placeholder, one solid shape. */
    public Bitmap getAdLogo() {
        Bitmap logo = Bitmap.createBitmap(28, 16, Bitmap.Config.ARGB_8888);
        logo.eraseColor(StandInAd.COLOR);
        return logo;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE_LANDING_PAGE;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        for (View view : creativeViews) {
            view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
        }
        StandInAd.whenShown(container, () -> listener.onAdShow(this));
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void destroy() {
    }
}
