package com.lannevel.union.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.InstallCallbackListener;
import com.lannevel.union.sdk.bidding.BaiduSspAds;
import com.lannevel.union.sdk.bidding.GdtAdLoader;
import com.lannevel.union.sdk.bidding.KsAdLoader;
import com.lannevel.union.sdk.bidding.NoahBiddingAdapter;
import com.lannevel.union.sdk.bidding.SigmobAdHelper;
import com.lannevel.union.sdk.bidding.TtAdLoader;
import com.lannevel.union.sdk.manager.AdSlotManager;
import com.lannevel.union.sdk.preload.AdManagerImpl;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The union SDK's entry: holds the app context and the app id of each ad network
 * ("tt", "gdt", "ks", "ssp", "smb", "noah", "op", "adx").
 */
public final class AdUnionTool {

    private static final String SDK_VERSION_NAME = "1.0.0";

    private static final AdUnionTool adTool = new AdUnionTool();

    /** Finishes each slot's waterfall list. */
    public final AdSlotManager adSlotManager = new AdSlotManager();

    private Context context;
    private final Map<String, String> appIds = new HashMap<>();
    private boolean preloadByManual;
    private InstallCallbackListener installListener;

    private AdUnionTool() {
    }

    public static AdUnionTool getAdTool() {
        return adTool;
    }

    public static String getSdkVersionName() {
        return SDK_VERSION_NAME;
    }

    /**
     * @param context         the app context, or the activity that inits the SDK (ads then
     *                        load against it until another activity comes up)
     * @param appIds          the app id of each network, keyed by its tag
     * @param preloadByManual true when the app starts the reward preloads itself; otherwise the first
     *                        round over the settings' slot_id_buff starts here, once the networks are inited
     */
    public synchronized void init(Context context, Map<String, String> appIds, boolean preloadByManual) {
        this.context = context.getApplicationContext();
        if (this.context instanceof Application) {
            UnionActivityUtils.getInstance().register((Application) this.context,
                    context instanceof Activity ? (Activity) context : null);
        }
        this.appIds.clear();
        if (appIds != null) {
            this.appIds.putAll(appIds);
        }
        this.preloadByManual = preloadByManual;
        AdTool.getAdTool().init(this.context);
        TtAdLoader.init(this.context, getAppId("tt"), false, null);
        GdtAdLoader.initSdk(this.context, getAppId("gdt"));
        if (context instanceof Activity) {
            // hears of the apps that GDT's ads have downloaded
            GdtAdLoader.initApkListener((Activity) context);
        }
        KsAdLoader.initSdk(this.context, getAppId("ks"), false);
        BaiduSspAds.initBaiduSdk(this.context, getAppId("ssp"), false);
        SigmobAdHelper.initSigmob(this.context, getAppId("smb"));
        NoahBiddingAdapter.initSdk((Application) this.context, getAppId("noah"));
        if (!preloadByManual) {
            AdManagerImpl.getInstance().preLoadWfVideoAd(0, AdTool.getAdTool().getAdxManager().getSlotIdBuff(), false);
        }
    }

    public Context getContext() {
        return context;
    }

    /** The app id given at init for the network, or null when none was given. */
    public String getAppId(String network) {
        return appIds.get(network);
    }

    public boolean isPreloadByManual() {
        return preloadByManual;
    }

    /** The app's listener for the download and install events of ad apps, or null. */
    public InstallCallbackListener getInstallListener() {
        return installListener;
    }

    public void setInstallListener(InstallCallbackListener installListener) {
        this.installListener = installListener;
    }
}
