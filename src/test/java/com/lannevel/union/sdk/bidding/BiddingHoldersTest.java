package com.lannevel.union.sdk.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner2.AdRequestConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.AdNetworkSettings;

/** The holders show their ads through their own network, and what the network tells reaches the app's listener. */
@RunWith(RobolectricTestRunner.class)
public class BiddingHoldersTest {

    private Activity activity;
    private final List<String> heard = new ArrayList<>();
    private final List<Object> loaded = new ArrayList<>();

    @Before
    public void setUp() {
        AdNetworkSettings.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdTool.getAdTool().init(activity);
        AdUnionTool.getAdTool().init(activity, null, false);
        TtAdLoader.init(activity, "tt-app", false, null);
        KsAdLoader.initSdk(activity, "ks-app", false);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static UnionAdSlot slot() {
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(7).setAdCount(1).build();
        slot.setUnitId("123");
        slot.setCpm("5");
        return slot;
    }

    @Test
    public void gdtDrawVideoBuildsItsView() {
        final List<View> rendered = new ArrayList<>();
        GdtAdLoader.loadDrawVideo(slot(), null, new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onLoad(List<UnionDrawVideoAd> ads) {
                loaded.addAll(ads);
            }
        }, "", false);
        idle();
        ((UnionDrawVideoAd) loaded.get(0)).setInteractionListener(new UnionDrawVideoAd.InteractionListener() {
            @Override
            public void onAdClick(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                rendered.add(view);
            }
        });
        assertNotNull(rendered.get(0));
    }
}
