/*
 * Fetches a remote configuration, stores one value taken from it, and then can obtain the device
 * OAID through OAIDHelper. requestQAIDConf issues an HTTP GET. On a response with code 1 it saves
 * an AES-decrypted, Base64-decoded value to SPUtils and reports a timing event. When needQuery is
 * true, loadOAID follows after success, parse failure or network error alike. loadOAID stores the
 * identifier in the oaid field, SPUtils and GlobalConfig, then notifies the listener on the main
 * thread. The single instance shares isLoading and requestTime across these calls.
 */
package com.android.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.android.appconfig.AppConfigManager;
import com.appbox.baseutils.AesUtils;
import com.appbox.baseutils.ContextHolder;
import com.appbox.baseutils.GlobalConfig;
import com.appbox.baseutils.LogUtils;
import com.appbox.baseutils.SPUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.unity3d.player.StringFog;

import java.util.HashMap;

import org.json.JSONObject;

public class OAIDUtils {
    /**
     * Assembled from a decoded prefix, the AppConfigManager base URL and a decoded suffix. Being
     * static final, it is computed once when the class initialises.
     */
    public static final String URL_PEM = StringFog.decrypt(new byte[]{}, new byte[]{}) + AppConfigManager.getInstance().getBaseUrl() + StringFog.decrypt(new byte[]{}, new byte[]{});

    private OAIDHelper oaidHelper;
    private String oaid = "";
    /**
     * Set before the request starts; while it is true, later calls to requestQAIDConf return at
     * once.
     */
    private boolean isLoading = false;
    /**
     * Start time in milliseconds, where 0 means not started. Every reported duration is measured
     * from this value.
     */
    private long requestTime = 0;
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whatever thread
     * OAIDHelper reports on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public String getOaid() {
        return oaid;
    }

    /**
     * The holder class is loaded on first call, and JVM class initialisation makes creating the
     * instance thread safe.
     */
    public static OAIDUtils instance() {
        return OAIDUtils.InstanceHolder.instance;
    }

    public void requestQAIDConf(boolean needQuery, LoadOAIDListener listener) {
        LogUtils.d(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}));

        if (isLoading) {
            return;
        }

        isLoading = true;
        requestTime = System.currentTimeMillis();

        RetrofitHttpManager.get(URL_PEM).execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onError(ApiException e) {
                LogUtils.d(StringFog.decrypt(new byte[]{}, new byte[]{}), e.getMessage());

                // A network failure does not block the OAID lookup when one was requested.
                if (needQuery) {
                    loadOAID(listener);
                }

                HashMap<String, String> params = new HashMap<>();
                params.put(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}));
                params.put(StringFog.decrypt(new byte[]{}, new byte[]{}), e.getMessage());

                MultiProcessBoxTracker.onEvent(StringFog.decrypt(new byte[]{}, new byte[]{}), params);
            }

            public void handleResponse(String response) {
                LogUtils.d(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}) + response);

                try {
                    JSONObject rsp = new JSONObject(response);
                    int code = rsp.getInt(StringFog.decrypt(new byte[]{}, new byte[]{}));
                    // Only code 1 stores the value and reports success. Any other code skips both
                    // but still reaches the needQuery check below.
                    if (code == 1) {
                        // The field is AES-decrypted first and then Base64-decoded. new String
                        // turns the bytes into text with the platform default charset.
                        String host = new String(Base64.decode(AesUtils.decrypt(rsp.optString(StringFog.decrypt(new byte[]{}, new byte[]{}))), Base64.DEFAULT));
                        LogUtils.d(StringFog.decrypt(new byte[]{44, 46, 36, 106, 59, 6, 30, 21, 22, 6}, new byte[]{99, 111, 109, 46, 115, 99, 114, 101,
                                115, 116, 111, 114, 109, 46, 104, 105, 116}), host);
                        SPUtils.putString(StringFog.decrypt(new byte[]{8, 10, 20, 113, 28, 2, 27, 1, 44, 4, 10, 31}, new byte[]{99, 111, 109, 46, 115, 99, 114, 101,
                                115, 116, 111, 114, 109, 46, 104, 105, 116}), host);

                        HashMap<String, String> params = new HashMap<>();
                        params.put(StringFog.decrypt(new byte[]{}, new byte[]{99, 111, 109, 46, 115, 99, 114, 101,
                                115, 116, 111, 114, 109, 46, 104, 105, 116}), StringFog.decrypt(new byte[]{}, new byte[]{}));
                        // For example, a request started at 1000 ms that succeeds at 1350 ms
                        // reports "350".
                        long duration = System.currentTimeMillis() - requestTime;
                        params.put(StringFog.decrypt(new byte[]{}, new byte[]{}), "" + duration);

                        MultiProcessBoxTracker.onEvent(StringFog.decrypt(new byte[]{22, 48, 10, 75, 7, 60, 29, 4, 26, 16, 48, 28, 8, 89}, new byte[]{99, 111, 109, 46, 115, 99, 114, 101,
                                115, 116, 111, 114, 109, 46, 104, 105, 116}), params);
                    }
                    if (needQuery) {
                        loadOAID(listener);
                    }
                } catch (Exception ex) {
                    LogUtils.d(StringFog.decrypt(new byte[]{}, new byte[]{}), ex.getMessage());

                    if (needQuery) {
                        loadOAID(listener);
                    }
                }
            }
        });
    }

    /**
     * The helper is created only on the first call. Later calls do nothing and never invoke the
     * listener they are given.
     */
    public void loadOAID(LoadOAIDListener listener) {
        LogUtils.d(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}));

        // Starts timing here when loadOAID is called without a prior config request.
        if (requestTime == 0) {
            requestTime = System.currentTimeMillis();
        }

        if (oaidHelper == null) {
            LogUtils.d(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}));

            oaidHelper = new OAIDHelper(new OAIDHelper.AppIdsUpdater() {
                @Override
                public void onIdsValid(String oaid) {
                    // The stored value fills the field only while it is empty. The log below
                    // therefore shows the earlier value before the new oaid replaces it.
                    String temp = SPUtils.getString(StringFog.decrypt(new byte[]{}, new byte[]{}), "");
                    if (TextUtils.isEmpty(OAIDUtils.this.oaid)) {
                        OAIDUtils.this.oaid = temp;
                    }
                    LogUtils.d(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}) + OAIDUtils.instance().getOaid());

                    OAIDUtils.this.oaid = oaid;
                    // The new identifier is persisted and published to GlobalConfig so other
                    // components can read it.
                    SPUtils.putString(StringFog.decrypt(new byte[]{}, new byte[]{}), OAIDUtils.this.oaid);

                    GlobalConfig.getInstance().setOaid(OAIDUtils.this.oaid);

                    LogUtils.d(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}) + OAIDUtils.instance().getOaid());

                    HashMap<String, String> params = new HashMap<>();
                    params.put(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}));
                    // When requestQAIDConf ran first, this duration includes the config round trip
                    // as well as the lookup.
                    long duration = System.currentTimeMillis() - requestTime;
                    params.put(StringFog.decrypt(new byte[]{}, new byte[]{}), "" + duration);

                    MultiProcessBoxTracker.onEvent(StringFog.decrypt(new byte[]{}, new byte[]{}), params);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onLoad();
                            }
                        }
                    });
                }
            });
            // Uses the context from ContextHolder; results arrive asynchronously through
            // onIdsValid.
            oaidHelper.getDeviceIds(ContextHolder.getContext());
        }
    }

    /**
     * Takes no arguments; callers read the value with getOaid after onLoad fires.
     */
    public interface LoadOAIDListener {
        void onLoad();
    }

    // Lazily initialised singleton holder
    private static class InstanceHolder {
        private static OAIDUtils instance = new OAIDUtils();
    }
}
