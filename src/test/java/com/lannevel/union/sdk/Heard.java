package com.lannevel.union.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lannevel.union.sdk.preload.AdManagerImpl;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The game's side of the ad calls: it loads and shows ads of each type, taps them, and notes each call it hears from
 * the SDK in order, by name and leading number and flag arguments ("onLoad", "onAdShow", "onError 60001",
 * "onRewardVerify true 1 0"...), keeping the ads loaded and putting a rendered view in its container.
 */
public final class Heard {

    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    public final List<Object> loaded = Collections.synchronizedList(new ArrayList<>());
    private final ViewGroup container;

    public Heard(ViewGroup container) {
        this.container = container;
    }

    public static UnionAdSlot slot(long slotId) {
        return new UnionAdSlot.Builder().setSlotId(slotId).setAdCount(1).build();
    }

    public <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            String name = method.getName();
            if (method.getDeclaringClass() == Object.class) {
                return name.equals("equals") ? proxy == args[0] : name.equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            StringBuilder call = new StringBuilder(name);
            for (int i = 0; args != null && i < args.length && (args[i] instanceof Integer || args[i] instanceof Boolean); i++) {
                call.append(' ').append(args[i]);
            }
            calls.add(call.toString());
            if (name.equals("onLoad")) {
                loaded.addAll(args[0] instanceof List ? (List<?>) args[0] : Collections.singletonList(args[0]));
            } else if (name.equals("onRenderSuccess") && ((View) args[0]).getParent() == null) {
                container.addView((View) args[0]);
            }
            return method.getReturnType() == boolean.class ? false : null;
        }));
    }

    /**
     * Loads an ad through the game's call for its type (r reward, u union video (reward or full-screen), f full-screen,
     * i interstitial, s splash, n native (feed), b banner, d draw video), with this listening.
     */
    public void load(char type, long slotId) {
        AdManagerImpl manager = AdManagerImpl.getInstance();
        UnionAdSlot slot = slot(slotId);
        switch (type) {
            case 'r':
                manager.loadRewardVideoAd(slot, listener(UnionRewardVideoAd.UnionRewardVideoAdListener.class));
                break;
            case 'u':
                manager.loadUnionVideoAd(slot, listener(UnionRewardVideoAd.UnionRewardVideoAdListener.class),
                        listener(UnionFullScreenVideoAd.UnionFullScreenVideoAdListener.class));
                break;
            case 'f':
                manager.loadFullScreenVideoAd(slot, listener(UnionFullScreenVideoAd.UnionFullScreenVideoAdListener.class));
                break;
            case 'i':
                manager.loadInteractionExpressAdAsync(slot, listener(UnionInteractionAd.UnionInteractionAdListener.class));
                break;
            case 's':
                manager.loadSplashAd(slot, listener(UnionSplashAd.UnionSplashAdListener.class), 3000);
                break;
            case 'n':
                manager.loadFeedAdAsync(slot, listener(UnionFeedAd.UnionFeedAdListener.class));
                break;
            case 'b':
                manager.fetchBannerAd(slot, listener(UnionBannerAd.UnionBannerAdListener.class));
                break;
            default:
                manager.loadDrawVideoAd(slot, listener(UnionDrawVideoAd.UnionDrawVideoAdListener.class));
        }
    }

    /** The user taps the ad shown in the game's container. */
    public void click() {
        click(container);
    }

    private static boolean click(View view) {
        if (view.hasOnClickListeners()) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** The last ad loaded, shown as the game shows its type, with this listening to it. */
    public Object showLast(Activity activity) {
        Object ad = loaded.get(loaded.size() - 1);
        if (ad instanceof UnionRewardVideoAd) {
            ((UnionRewardVideoAd) ad).setAdInteractionListener(listener(UnionRewardVideoAd.RewardAdInteractionListener.class));
            ((UnionRewardVideoAd) ad).show(activity);
        } else if (ad instanceof UnionFullScreenVideoAd) {
            ((UnionFullScreenVideoAd) ad).setAdInteractionListener(listener(UnionFullScreenVideoAd.FullScreenVideoAdInteractionListener.class));
            ((UnionFullScreenVideoAd) ad).show(activity);
        } else if (ad instanceof UnionInteractionAd) {
            ((UnionInteractionAd) ad).setInteractionListener(listener(UnionInteractionAd.InteractionListener.class));
            ((UnionInteractionAd) ad).show(activity);
        } else if (ad instanceof UnionSplashAd) {
            ((UnionSplashAd) ad).setInteractionListener(listener(UnionSplashAd.InteractionListener.class));
            ((UnionSplashAd) ad).show(container);
        } else if (ad instanceof UnionFeedAd) {
            ((UnionFeedAd) ad).setInteractionListener(listener(UnionFeedAd.InteractionListener.class));
            ((UnionFeedAd) ad).show(container);
        } else if (ad instanceof UnionBannerAd) {
            ((UnionBannerAd) ad).setInteractionListener(listener(UnionBannerAd.InteractionListener.class));
            ((UnionBannerAd) ad).show(container);
        } else {
            ((UnionDrawVideoAd) ad).setInteractionListener(listener(UnionDrawVideoAd.InteractionListener.class));
            ((UnionDrawVideoAd) ad).render();
        }
        return ad;
    }
}
