package com.unity3d.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.UnityInteractHelper;
import com.android.ad.RetryRewardUtils;
import com.android.appconfig.AppConfigManager;
import com.android.utils.ADTracker;
import com.android.utils.APKUpdateUtils;
import com.android.utils.ActivityManagerUtils;
import com.android.utils.ConfigHelper;
import com.android.utils.HandlePrivacyUtils;
import com.android.utils.OAIDUtils;
import com.android.utils.ReportUtils;
import com.android.utils.SensorBdEventUtil;
import com.android.utils.TTSafeSDKUtils;
import com.android.utils.dialog.DialogHelper;
import com.android.utils.permission.MPermissionUtil;
import com.android.utils.permission.PhonePermissionUtils;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.preload.AdManagerImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * The launcher: shows the Unity view that the game runs in. It is a single task, so the notification's
 * home button (MusicNotification.ACTION_START_HOME) and the home-screen shortcuts bring it to the front
 * as it stands instead of starting the game again.
 */
public class UnityPlayerActivity extends Activity {

    /** Set once the ad SDK has started; the notification and the shortcuts wait for it. */
    public static boolean isAdInit;

    /** The request code under which PhonePermissionUtils asks for the phone-state permission. */
    static final int PHONE_PERMISSION_REQUEST = 4113;

    private static final String TAG = "UnityPlayerActivity";

    protected UnityPlayer mUnityPlayer;

    /** The bar over the game that offers the unfinished reward tasks again. */
    private RetryRewardUtils retryRewardUtils;

    /** Ends the app when the anti-addiction dialog says that the game must stop. */
    private final BroadcastReceiver forcedExitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finishAffinity();
            Process.killProcess(Process.myPid());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        getLayoutInflater().inflate(R.layout.retry_task_bar, (ViewGroup) findViewById(android.R.id.content));
        retryRewardUtils = new RetryRewardUtils(this);
        retryRewardUtils.initViews();
        mUnityPlayer.requestFocus();
        LocalBroadcastManager.getInstance(this).registerReceiver(forcedExitReceiver, new IntentFilter(DialogHelper.ACTION_FORCED_EXIT));
        HandlePrivacyUtils.handleUserAgreement(this, new HandlePrivacyUtils.OnPrivacyListener() {
            @Override
            public void onAgreeAndEnter() {
                startAfterConsent();
            }

            @Override
            public void onRefuseAndExist() {
                finish();
            }

            @Override
            public void onAgreeAlready() {
                startAfterConsent();
            }

            @Override
            public void onClickPrivacy() {
            }

            @Override
            public void onClickUserRule() {
            }
        });
    }

    /**
     * What may only run once the user has agreed to the privacy policy: analytics, ids, the security token,
     * the server's settings, accelerometer sampling, the ad SDK.
     */
    private void startAfterConsent() {
        ReportUtils.init();
        ADTracker.appLaunch();
        OAIDUtils.instance().requestQAIDConf(true, null);
        String channel = UnityInteractHelper.getChannelName();
        TTSafeSDKUtils.initSafeSDK(this, channel);
        ConfigHelper.getConfigEntity(this, new ConfigHelper.ConfigCallback() {
            @Override
            public void onSuccess(ConfigHelper.ConfigEntity entity) {
                if (entity != null && entity.req_perm_flag && !PhonePermissionUtils.isPermissionGranted()) {
                    mUnityPlayer.postDelayed(PhonePermissionUtils::requestPhoneStatusPermission, entity.per_dialog_delay * 1000);
                }
            }

            @Override
            public void onError(Exception e) {
                Log.w(TAG, "no remote config: " + e.getMessage());
            }
        });
        APKUpdateUtils.instance().checkUpdate(this, channel);
        SensorBdEventUtil.instance().initSensor(this);
        SensorBdEventUtil.instance().registerListener();
        startAds();
    }

    /**
     * Inits the ad SDK with this app's network ids (the SDK inits the networks and starts the video preloads),
     * then, once the networks have answered their inits on this thread, preloads the app's other ad slots.
     */
    private void startAds() {
        AppConfigManager config = AppConfigManager.getInstance();
        Map<String, String> appIds = new HashMap<>();
        appIds.put("tt", config.getTTKEY());
        appIds.put("gdt", config.getGDT());
        appIds.put("ks", config.getKSKEY());
        appIds.put("ssp", config.getSSPSKEY());
        appIds.put("smb", config.getSMKEY());
        AdUnionTool.getAdTool().init(this, appIds, false);
        mUnityPlayer.post(() -> {
            AdManagerImpl ads = AdManagerImpl.getInstance();
            ads.preloadInteractionAdWf(adSlot(config.getInsertSlotId()));
            ads.preloadSplashAdWf(adSlot(config.getHotSplashSlotId()), AdTool.getAdTool().getAdxManager().getSplashTimeout());
            ads.preloadFeedWf(adSlot(config.getImgSlotId()));
            ads.preloadBannerWf(adSlot(config.getBannerSlotId()));
            isAdInit = true;
        });
    }

    private static UnionAdSlot adSlot(long slotId) {
        return new UnionAdSlot.Builder().setSlotId(slotId).setAdCount(1).build();
    }

    /** Drops the tasks whose app is installed by now, and shows the first one left. */
    @Override
    protected void onResume() {
        super.onResume();
        retryRewardUtils.cleanupTasks();
        retryRewardUtils.loadAllTasks();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PHONE_PERMISSION_REQUEST && !MPermissionUtil.findNeverAskAgainPermissions(this, permissions).isEmpty()) {
            ActivityManagerUtils.getInstance().deniedPhoneStatus();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(forcedExitReceiver);
        SensorBdEventUtil.instance().unRegisterListener(true);
        mUnityPlayer.destroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
}
