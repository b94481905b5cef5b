package com.lannevel.union.sdk;

import android.app.Activity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The game's side of the video and interstitial calls: it shows each ad it gets over its activity and
 * records what it hears ("load tt", "show", "complete", "reward", "close", "error 60001"...).
 */
final class GameAds {

    final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /** The ads handed to the game, in order. */
    final List<Object> loaded = Collections.synchronizedList(new ArrayList<>());
    private final Activity activity;

    GameAds(Activity activity) {
        this.activity = activity;
    }

    static UnionAdSlot slot(long slotId) {
        return new UnionAdSlot.Builder().setSlotId(slotId).setAdCount(1).build();
    }

    boolean heard(String event) {
        return events.contains(event);
    }

    private void error(int code) {
        events.add("error " + code);
    }

    private void loaded(Object ad, String source) {
        loaded.add(ad);
        events.add("load " + source);
    }

    /** A listener of the ad's interface that records the show, the video's end, a granted reward and the close. */
    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "onAdShow":
                    events.add("show");
                    return null;
                case "onVideoComplete":
                    events.add("complete");
                    return null;
                case "onRewardVerify":
                    if (Boolean.TRUE.equals(args[0])) {
                        events.add("reward");
                    }
                    return null;
                case "onAdClose":
                    events.add("close");
                    return null;
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "toString":
                    return type.getSimpleName();
                default:
                    return null;
            }
        }));
    }

    UnionRewardVideoAd.UnionRewardVideoAdListener reward() {
        return new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            public void onError(int code, String msg) {
                error(code);
            }

            public void onLoad(UnionRewardVideoAd ad) {
                loaded(ad, ad.getAdInfo().source);
                ad.setAdInteractionListener(recorder(UnionRewardVideoAd.RewardAdInteractionListener.class));
                ad.show(activity);
            }
        };
    }

    UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreen() {
        return new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            public void onError(int code, String msg) {
                error(code);
            }

            public void onLoad(UnionFullScreenVideoAd ad) {
                loaded(ad, ad.getAdInfo().source);
                ad.setAdInteractionListener(recorder(UnionFullScreenVideoAd.FullScreenVideoAdInteractionListener.class));
                ad.show(activity);
            }
        };
    }

    UnionInteractionAd.UnionInteractionAdListener interstitial() {
        return new UnionInteractionAd.UnionInteractionAdListener() {
            public void onError(int code, String msg) {
                error(code);
            }

            public void onLoad(List<UnionInteractionAd> ads) {
                loaded(ads.get(0), ads.get(0).getAdInfo().source);
                ads.get(0).setInteractionListener(recorder(UnionInteractionAd.InteractionListener.class));
                ads.get(0).show(activity);
            }
        };
    }

    UnionSplashAd.UnionSplashAdListener splash() {
        return new UnionSplashAd.UnionSplashAdListener() {
            public void onError(int code, String msg) {
                error(code);
            }

            public void onLoad(UnionSplashAd ad) {
                loaded(ad, ad.getAdInfo().source);
            }

            public void onTimeout() {
                events.add("timeout");
            }

            public boolean isSupportZoomOut() {
                return false;
            }

            public void onZoomOut() {
            }
        };
    }
}
