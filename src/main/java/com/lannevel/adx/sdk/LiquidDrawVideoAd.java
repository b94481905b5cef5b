package com.lannevel.adx.sdk;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import standin.AdxAdServer;

/**
 * The ADX's own draw-video ad: loaded from the ADX ad server, it renders its own view (the video's
 * place, with the ad's title) and tells its listener when the view is ready, shown and clicked.
 */
public class LiquidDrawVideoAd {

    public interface LoadListener {
        void onLoad(List<LiquidDrawVideoAd> ads);

        void onError(int code, String message);
    }

    public interface InteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final String id;
    private final String title;
    private final int duration;
    private final int price;
    private InteractionListener interactionListener;
    private View view;

    private LiquidDrawVideoAd(AdxAdServer.Ad ad) {
        id = ad.id;
        title = ad.title;
        duration = ad.durationSeconds;
        price = ad.priceCents;
    }

    /** Asks the ADX ad server for count ads of the unit; the listener is told on the main thread. */
    public static void load(String unitId, int count, final LoadListener listener) {
        AdxAdServer.requestDrawVideoAds(unitId, count, new AdxAdServer.Answer() {
            @Override
            public void onAds(List<AdxAdServer.Ad> ads) {
                List<LiquidDrawVideoAd> drawAds = new ArrayList<>();
                for (AdxAdServer.Ad ad : ads) {
                    drawAds.add(new LiquidDrawVideoAd(ad));
                }
                listener.onLoad(drawAds);
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /** The video's length in seconds. */
    public int getDuration() {
        return duration;
    }

    /** The ad's bid, in cents. */
    public int getPrice() {
        return price;
    }

    public void setInteractionListener(InteractionListener listener) {
        interactionListener = listener;
    }

    /** Builds the ad's view, full screen, and reports it with its size in dp. */
    public void render() {
        Context context = AdTool.getAdTool().getContext();
        TextView adView = new TextView(context);
        adView.setText(title);
        adView.setTextColor(Color.WHITE);
        adView.setBackgroundColor(Color.rgb(40, 40, 90));
        adView.setGravity(Gravity.CENTER);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interactionListener != null) {
                    interactionListener.onAdClicked(v, 0);
                }
            }
        });
        view = adView;
        if (interactionListener != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            interactionListener.onRenderSuccess(view, metrics.widthPixels / metrics.density, metrics.heightPixels / metrics.density);
        }
    }

    /** The rendered view, or null before render. */
    public View getView() {
        return view;
    }

    /** Starts the video: the ad is shown. */
    public void startVideo() {
        if (view != null && interactionListener != null) {
            interactionListener.onAdShow(view, 0);
        }
    }

    public void destroy() {
        interactionListener = null;
        view = null;
    }
}
