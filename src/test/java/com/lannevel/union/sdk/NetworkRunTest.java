package com.lannevel.union.sdk;

import static com.android.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.bidding.NoahBiddingAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One load and show of each ad type a network serves, through the game's calls with settings whose slots name only
 * that network: the ad comes from it, and the game hears it shown. Types: r reward, f full-screen, i interstitial,
 * s splash, n native (feed), b banner, d draw video (of slot type 1: tt's is then a self-render ad in
 * UnionDrawVideoAdImpl's layout; the shipped settings' tt draw ads are express ones).
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class NetworkRunTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> networks() {
        return Arrays.asList(new Object[][]{{"tt", "rfisnbd"}, {"gdt", "rfisnbd"}, {"ks", "rfisnd"}, {"ssp", "rfisn"},
                {"smb", "rfs"}, {"noah", "rsn"}});
    }

    private final String network;
    private final String types;
    private Activity game;
    private Heard heard;

    public NetworkRunTest(String network, String types) {
        this.network = network;
        this.types = types;
    }

    @Before
    public void setUp() throws ReflectiveOperationException {
        Activity launcher = AdRun.startAndAgree();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // the app's config names no Noah key: Noah starts as the SDK's init starts it when given one, with the game up
        NoahBiddingAdapter.initSdk(launcher.getApplication(), "noah-key");
        FrameLayout container = new FrameLayout(game);
        game.setContentView(container);
        heard = new Heard(container);
        StringBuilder slots = new StringBuilder();
        for (int i = 0; i < types.length(); i++) {
            long slotId = "rfisnbd".indexOf(types.charAt(i)) + 1;
            slots.append(i == 0 ? "" : ",").append(String.format("{'sid': %d, 'so': [{'id': '%s', 'si': '%s-%d', 'pi': '%s-%d', 'vat': '%s', 'cpm': '10', 'vt': 1800000, 'st': %d}]}",
                    slotId, network, network, slotId, network, slotId, slotId == 2 ? "fs" : "rw", slotId == 7 ? 1 : 0));
        }
        AdRun.useSettings(new Gson().fromJson("{'data': {'as': {'waterfall_enable': true, 'wf': [" + slots + "]}}}", AdSetting.class));
    }

    @Test
    public void eachAdTypeLoadsFromTheNetworkAndShows() throws InterruptedException {
        List<String> sources = new ArrayList<>();
        for (char type : types.toCharArray()) {
            heard.calls.clear();
            heard.load(type, "rfisnbd".indexOf(type) + 1);
            waitUntil(() -> heard.calls.contains("onLoad"));
            sources.add(type + " " + com.lannevel.union.sdk.helper.AdHelper.getAdInfo(heard.showLast(game)).source);
            waitUntil(() -> heard.calls.contains("onAdShow"));
        }
        List<String> expected = new ArrayList<>();
        for (char type : types.toCharArray()) {
            expected.add(type + " " + network);
        }
        assertEquals(expected, sources);
    }
}
