package com.android.utils;

import android.content.Context;
import android.text.TextUtils;

import com.appbox.baseutils.LogUtils;

import standin.OaidService;

/** Asks the phone's OAID service for the device's OAID and hands a valid one to the updater. */
public class OAIDHelper {

    private static final String TAG = "OAIDHelper";

    public interface AppIdsUpdater {
        void onIdsValid(String oaid);
    }

    private final AppIdsUpdater updater;

    public OAIDHelper(AppIdsUpdater updater) {
        this.updater = updater;
    }

    public void getDeviceIds(Context context) {
        OaidService.requestOaid(context, (supported, oaid) -> {
            if (!supported || TextUtils.isEmpty(oaid)) {
                LogUtils.d(TAG, "no OAID on this phone");
                return;
            }
            if (updater != null) {
                updater.onIdsValid(oaid);
            }
        });
    }
}
