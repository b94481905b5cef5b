package com.lannevel.union.sdk;

import static com.android.AppTestSupport.set;

import com.android.AppTestSupport;
import com.android.appconfig.LsfbAppImp;
import com.google.gson.Gson;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AdxManager;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.banner.BannerWaterfallLoader;
import com.lannevel.union.sdk.bidding.BaiduSspAds;
import com.lannevel.union.sdk.bidding.GdtAdLoader;
import com.lannevel.union.sdk.bidding.KsAdLoader;
import com.lannevel.union.sdk.bidding.NoahBiddingAdapter;
import com.lannevel.union.sdk.bidding.SigmobAdHelper;
import com.lannevel.union.sdk.bidding.TtAdLoader;
import com.lannevel.union.sdk.helper.AdHelper;
import com.lannevel.union.sdk.preload.AdManagerImpl;
import com.lannevel.union.sdk.preload.DropTracker;
import com.lannevel.union.sdk.preload.RetryTaskDispatcher;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.unity3d.player.UnityPlayerActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.AdNetworkSettings;
import standin.NoahAdSources;

/**
 * Starts the app, in a fresh process, with an id for each ad network in its config (the shipped config's ids are
 * hidden, so they read ""): after consent the ad SDK starts with the shipped ad settings and its first preloads.
 * Reads what the ad caches hold and what the networks heard.
 */
public final class AdRun {

    // the app config's slots, each in the shipped res/raw/ad_setting.json
    public static final long REWARD = 12352100L, FULL_SCREEN = 12352102L, SPLASH = 12353100L, HOT_SPLASH = 12353101L,
            INTERSTITIAL = 12356100L, FEED = 12354000L, BANNER = 12358100L;

    private AdRun() {
    }

    public static UnityPlayerActivity startAndAgree() throws ReflectiveOperationException {
        freshAdProcess();
        return startInThisProcess();
    }

    /** Starts the app without forgetting what the run has set (the stand-in networks' prices or failures, say). */
    public static UnityPlayerActivity startInThisProcess() {
        return AppTestSupport.startAndAgree(new LsfbAppImp() {
            public String getTTKEY() {
                return "tt-app";
            }

            public String getGDT() {
                return "gdt-app";
            }

            public String getKSKEY() {
                return "ks-app";
            }

            public String getSSPSKEY() {
                return "ssp-app";
            }

            public String getSMKEY() {
                return "smb-app&smb-key";
            }
        });
    }

    /**
     * Forgets what an earlier test left in the process: the networks' inits, the ad caches, the stand-ins' settings,
     * the retry tasks' dispatcher (it keeps the first app it was given), the activities tracked in an earlier app.
     */
    public static void freshAdProcess() throws ReflectiveOperationException {
        AdNetworkSettings.reset();
        NoahAdSources.reset();
        UnityPlayerActivity.isAdInit = false;
        set(TtAdLoader.class, null, "initialized", false);
        set(TtAdLoader.class, null, "appId", null);
        set(GdtAdLoader.class, null, "sdkStarted", false);
        set(KsAdLoader.class, null, "initialized", false);
        set(BaiduSspAds.class, null, "sdkInitialized", false);
        set(SigmobAdHelper.class, null, "sdkInitialized", false);
        set(NoahBiddingAdapter.class, null, "sdkInited", false);
        set(AdManagerImpl.class, AdManagerImpl.getInstance(), "rewardVideoRequesting", false);
        set(RetryTaskDispatcher.class, null, "instance", null);
        set(UnionActivityUtils.class, UnionActivityUtils.getInstance(), "registered", false);
        set(UnionActivityUtils.class, UnionActivityUtils.getInstance(), "activities", new ArrayList<>());
        for (Map<?, ?> cache : new Map<?, ?>[]{AdManagerImpl.rewardVideoCache, AdManagerImpl.rewardVideoOtherCache,
                AdManagerImpl.rewardVideoBidCache, AdManagerImpl.rewardVideoWfCache, AdManagerImpl.fullScreenVideoCache,
                AdManagerImpl.fullScreenVideoBidCache, AdManagerImpl.fullScreenVideoWfCache, AdManagerImpl.interactionAdCache,
                AdManagerImpl.interactionPreloadCache, AdManagerImpl.splashAdCache, AdManagerImpl.splashLoadedCache,
                AdManagerImpl.feedAdCache, AdManagerImpl.feedLoadedCache, AdManagerImpl.drawVideoCache,
                AdManagerImpl.slotLoadingMap, AdManagerImpl.slotRetryCountMap, AdManagerImpl.slotFetchingMap,
                BannerWaterfallLoader.adsBySlot, BannerWaterfallLoader.bsoAdsBySlot, DropTracker.dropCounts,
                DropTracker.replaceIds, DropTracker.replaceIndex}) {
            cache.clear();
        }
        AdManagerImpl.rewardVideoList.clear();
        AdManagerImpl.fullScreenVideoList.clear();
        AdManagerImpl.rewardVideoPending.clear();
    }

    /** The networks of the ads cached for the slot, best first. */
    public static String sources(Map<Long, ? extends List<?>> cache, long slotId) {
        return sources(cache.get(slotId));
    }

    /** The networks of the ads, in order (a copy: preload threads may be adding to the list). */
    public static String sources(List<?> ads) {
        StringBuilder sources = new StringBuilder();
        for (Object ad : ads == null ? new Object[0] : ads.toArray()) {
            sources.append(sources.length() == 0 ? "" : ",").append(AdHelper.getAdInfo(ad).source);
        }
        return sources.toString();
    }

    /** The win and loss notices the networks heard, sorted. */
    public static List<String> notices() {
        List<String> notices = new ArrayList<>();
        for (AdNetworkSettings.Notice notice : AdNetworkSettings.notices()) {
            if (!"price".equals(notice.kind)) {
                notices.add(notice.network + " " + notice.kind);
            }
        }
        Collections.sort(notices);
        return notices;
    }

    /** The shipped ad settings, as read at the ad SDK's init, for a run to change before useSettings. */
    public static AdSetting shippedSettings() throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.ad_setting)) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), AdSetting.class);
        }
    }

    /** The ad SDK answers from these settings from now on. */
    public static void useSettings(AdSetting settings) throws ReflectiveOperationException {
        set(AdTool.class, AdTool.getAdTool(), "adxManager", new AdxManager(settings));
    }
}
