package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.banner2.AdInfo;

import java.util.List;

/** One loaded draw (full-screen vertical) video ad, shown in the app's own view. */
public interface UnionDrawVideoAd {

    void destroy();

    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    int getProType();

    String getSource();

    /** The network tag of the ad's AdInfo. */
    String source();

    String getId();

    String getTitle();

    /** Seconds. */
    double getVideoDuration();

    /** The age of the ad in seconds, as text. */
    String getCacheTime();

    String getWfSort();

    String getCpm();

    boolean isValid();

    void release();

    void setInteractionListener(InteractionListener listener);

    void setCustomItemClickListener(CustomItemClickListener listener);

    View getDrawView();

    void setVideoListener(VideoListener listener);

    void render();

    void resume();

    interface UnionDrawVideoAdListener {
        void onError(int code, String msg);

        void onLoad(List<UnionDrawVideoAd> ads);
    }

    interface InteractionListener {
        void onAdClick(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    interface VideoListener {
        void onVideoLoad();

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onVideoAdComplete();

        void onVideoError(int code, int extra);

        void onProgressUpdate(long current, long duration);
    }

    interface CustomItemClickListener {
        void onCancel();

        void onDownload();

        /** @param type the ad's interaction (tt) or pattern (gdt) type */
        void onTitleClick(int type);
    }
}
