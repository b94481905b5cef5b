package com.lannevel.union.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the game hears from the SDK: listeners of any of its listener types that note each call in order
 * ("onLoad", "onAdShow", "onError 60001"...), keep the ads loaded, and put a rendered view in the game's container.
 */
public final class Heard {

    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    public final List<Object> loaded = Collections.synchronizedList(new ArrayList<>());
    private final ViewGroup container;

    public Heard(ViewGroup container) {
        this.container = container;
    }

    public <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            String name = method.getName();
            if (method.getDeclaringClass() == Object.class) {
                return name.equals("equals") ? proxy == args[0] : name.equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            calls.add(name.equals("onError") ? name + " " + args[0] : name);
            if (name.equals("onLoad")) {
                loaded.addAll(args[0] instanceof List ? (List<?>) args[0] : Collections.singletonList(args[0]));
            } else if (name.equals("onRenderSuccess") && ((View) args[0]).getParent() == null) {
                container.addView((View) args[0]);
            }
            return method.getReturnType() == boolean.class ? false : null;
        }));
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
