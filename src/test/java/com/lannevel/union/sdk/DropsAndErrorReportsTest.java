package com.lannevel.union.sdk;

import static com.android.AppTestSupport.body;
import static com.android.AppTestSupport.waitUntil;
import static com.lannevel.union.sdk.AdRun.FULL_SCREEN;
import static com.lannevel.union.sdk.AdRun.INTERSTITIAL;
import static com.lannevel.union.sdk.AdRun.REWARD;
import static com.lannevel.union.sdk.AdRun.sources;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.android.LocalServerTest;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.google.gson.Gson;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.banner2.AdInfo;
import com.lannevel.union.sdk.preload.AdManagerImpl;
import com.lannevel.union.sdk.report.AdReporter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import standin.AdNetworkSettings;

/** Unit replacement after drops (DropTracker) and the load errors kept from the reports (ErrorReportFilter). */
@RunWith(RobolectricTestRunner.class)
public class DropsAndErrorReportsTest extends LocalServerTest {

    /** tt's "no fill" 20001 is one of the errors that are not reported; gdt's 5004 is. */
    @Test
    public void filteredLoadErrorsAreNotReported() throws Exception {
        List<JSONObject> failures = reportsOf("ad_load_failure");
        AdRun.freshAdProcess();
        AdNetworkSettings.setFailure("tt", 20001, "no fill");
        AdNetworkSettings.setFailure("gdt", 5004, "no fill");
        AdRun.startInThisProcess();

        // tt and gdt failed before the waterfalls reached ks, and every report sent has arrived
        okhttp3.Dispatcher http = RetrofitHttpManager.getInstance().getClient().dispatcher();
        waitUntil(() -> sourceAndCode(failures).contains("gdt 5004") && sources(AdManagerImpl.fullScreenVideoCache, FULL_SCREEN).startsWith("ks")
                && sources(AdManagerImpl.interactionAdCache, INTERSTITIAL).startsWith("ks")
                && http.queuedCallsCount() + http.runningCallsCount() == 0);
        assertFalse(failures.toString(), sourceAndCode(failures).contains("tt 20001"));
    }

    private static List<String> sourceAndCode(List<JSONObject> reports) {
        return reports.stream().map(params -> params.optString("source") + " " + params.optString("code")).collect(Collectors.toList());
    }

    /** An interstitial waterfall whose every source failed is asked again, though no ad is cached to set its floor. */
    @Test
    public void anInterstitialWaterfallThatFailedIsAskedAgain() throws Exception {
        List<JSONObject> asked = reportsOf("ad_request");
        AdRun.freshAdProcess();
        for (String network : new String[]{"tt", "gdt", "ks", "ssp"}) {
            AdNetworkSettings.setFailure(network, 5004, "no fill");
        }
        AdRun.startInThisProcess();

        waitUntil(() -> asked.stream().filter(params -> "tt-12356100".equals(params.optString("unit_id"))).count() > 1);
    }

    /** The params of each report of this event that reaches the server, which answers every request with 200. */
    private List<JSONObject> reportsOf(String eventName) {
        List<JSONObject> reports = new CopyOnWriteArrayList<>();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    JSONObject event = new JSONObject(body(request));
                    if (eventName.equals(event.optString("event"))) {
                        reports.add(event.getJSONObject("params"));
                    }
                } catch (Exception notAnEvent) {
                    // the app's other requests
                }
                return new MockResponse();
            }
        });
        return reports;
    }

    /** Each drop of a unit's ad (the same material again) counts; at the unit's dpCnt the next request asks its replacement. */
    @Test
    public void afterItsDropsAUnitIsReplacedAtTheNextRequest() throws Exception {
        AdRun.startAndAgree();
        Heard heard = new Heard(null);
        AdSetting settings = AdRun.shippedSettings();
        settings.data.as.drop_switch = true;
        settings.data.as.drop_replace.add(new Gson().fromJson("{'si': 'tt-12352100', 'sil': ['tt-12352100-b'], 'dpCnt': 2}",
                AdSetting.Data.As.DropReplaceID.class));
        AdRun.useSettings(settings);

        heard.load('r', REWARD);
        // what a network loader reports when it drops an ad whose material is already cached
        AdReporter.reportDuplicate(new AdInfo(REWARD, "tt-12352100"));
        heard.load('r', REWARD);
        waitUntil(() -> heard.loaded.size() == 2);

        // with its replacements taken out of the settings, the unit goes back to its own id
        settings.data.as.drop_replace.set(0, new Gson().fromJson("{'si': 'tt-12352100', 'sil': [], 'dpCnt': 1}",
                AdSetting.Data.As.DropReplaceID.class));
        AdRun.useSettings(settings);
        heard.load('r', REWARD);
        waitUntil(() -> heard.loaded.size() == 3);

        List<Object> ads = heard.loaded;
        assertEquals("tt-12352100", ((UnionRewardVideoAd) ads.get(0)).getAdInfo().unitId);
        assertEquals("tt-12352100-b", ((UnionRewardVideoAd) ads.get(1)).getAdInfo().unitId);
        assertEquals("tt-12352100", ((UnionRewardVideoAd) ads.get(2)).getAdInfo().unitId);
    }

    /** Each unit that reaches its drops moves the slot one step along its replacements, however many, then back to its own id. */
    @Test
    public void aUnitTakesEachOfItsReplacementsInTurn() throws Exception {
        AdRun.startAndAgree();
        Heard heard = new Heard(null);
        AdSetting settings = AdRun.shippedSettings();
        settings.data.as.drop_switch = true;
        settings.data.as.drop_replace.add(new Gson().fromJson("{'si': 'tt-12352100', 'sil': ['tt-a', 'tt-b', 'tt-c', 'tt-d'], 'dpCnt': 2}",
                AdSetting.Data.As.DropReplaceID.class));
        AdRun.useSettings(settings);

        List<String> units = new ArrayList<>();
        for (String dropped : new String[]{"tt-12352100", "tt-a", "tt-b", "tt-c", "tt-d"}) {
            AdReporter.reportDuplicate(new AdInfo(REWARD, dropped));
            heard.load('r', REWARD);
            int loads = units.size() + 1;
            waitUntil(() -> heard.loaded.size() == loads);
            units.add(((UnionRewardVideoAd) heard.loaded.get(loads - 1)).getAdInfo().unitId);
        }
        assertEquals(Arrays.asList("tt-a", "tt-b", "tt-c", "tt-d", "tt-12352100"), units);
    }
}
