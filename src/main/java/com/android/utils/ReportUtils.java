/*
 * Sends analytics events to AppReportEngine, adding user fields to each one, and can hold events
 * in preferences until init has set up the engine. setSmId and setUserinfo fill static fields that
 * the engine's controller and appendCommonParams read later. When a stored flag is true, which is
 * its default, onEvent appends the event to a JSON list under CACHED_EVENTS_KEY on a new thread.
 * init builds the engine and then calls sendCachedEvents, which empties that list and sends each
 * entry. CACHE_LOCK makes each read-and-rewrite of the list atomic between these two paths.
 */
package com.android.utils;

import android.text.TextUtils;

import com.BaseApplication;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.android.appconfig.AppConfigManager;
import com.appbox.baseutils.ChannelUtils;
import com.appbox.baseutils.GlobalConfig;
import com.appbox.baseutils.LogUtils;
import com.appbox.baseutils.PreferenceUtils;
import com.g.is.AppCustomController;
import com.g.is.AppReportEngine;
import com.g.is.UserInfo;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.AdUnionTool;
import com.unity3d.player.StringFog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportUtils {
    /**
     * Returned to the engine through getSmId, and null until setSmId is called.
     */
    private static String mSm_id;
    /**
     * JSON text for the user, parsed afresh each time by getUserInfo and appendCommonParams. A
     * null or empty value means no common params are added.
     */
    private static String mUserinfo;

    public static final String TIME_P = StringFog.decrypt(new byte[]{}, new byte[]{});

    private static final String TAG = StringFog.decrypt(new byte[]{}, new byte[]{});

    /**
     * Read by onEvent's worker threads to decide whether to flush right after keeping an event.
     */
    private static boolean isInit=false;

    /** Where onEvent keeps the events it is given before the user has agreed, and the keys of each kept event. */
    private static final String CACHED_EVENTS_KEY = StringFog.decrypt(new byte[]{}, new byte[]{});
    private static final String CACHED_EVENT_ID = StringFog.decrypt(new byte[]{}, new byte[]{});
    private static final String CACHED_EVENT_PARAMS = StringFog.decrypt(new byte[]{}, new byte[]{});
    /**
     * Guards every read and rewrite of the list stored under CACHED_EVENTS_KEY.
     */
    private static final Object CACHE_LOCK = new Object();

    public static void init() {
        if (isInit){
            return;
        }
        // The flag is set before any setup work, so a second call returns at once even while the
        // first is still building the engine.
        isInit=true;
        AppReportEngine.CBuilder build = new AppReportEngine.CBuilder()
                .setChannel(ChannelUtils.getChannel(BaseApplication.getContext()))
                .setDebug(false)
                .setProject(AppConfigManager.getInstance().getSlsProject())
                .setLogStoreName(AppConfigManager.getInstance().getSlsLogStoreName())
                .setSdkversion(AdUnionTool.getSdkVersionName())
                .setAppCustomController(new AppCustomController() {
                    @Override
                    public String getOaid() {
                        return GlobalConfig.getInstance().getOaid();
                    }

                    @Override
                    public String getSmId() {
                        return mSm_id;
                    }

                    @Override
                    public UserInfo getUserInfo() {
                        return UserInfo.fromJson(mUserinfo);
                    }

                    @Override
                    public void setLogProducerClientError(int subCode, int key, String value, String traceId) {
                        Map<String, String> map = new HashMap<>();
                        map.put(StringFog.decrypt(new byte[]{}, new byte[]{}), subCode + "");
                        map.put(StringFog.decrypt(new byte[]{}, new byte[]{}), key + "");
                        map.put(StringFog.decrypt(new byte[]{}, new byte[]{}), value);
                        map.put(StringFog.decrypt(new byte[]{}, new byte[]{}), traceId);
                        ReportHandler.onCoreEvent(StringFog.decrypt(new byte[]{}, new byte[]{}), map);
                    }
                });
        AppReportEngine.initialize(BaseApplication.getContext(), build);

        // Once the engine exists, one fixed event is sent through both MultiProcessBoxTracker and
        // ReportHandler.
        Map<String, String> map = new HashMap<>();
        map.put(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}));
        MultiProcessBoxTracker.onEvent(StringFog.decrypt(new byte[]{}, new byte[]{}), map);
        ReportHandler.onCoreEvent(StringFog.decrypt(new byte[]{}, new byte[]{}), map);
        // The flush comes last, so kept events go out through an engine that now exists.
        sendCachedEvents();
    }

    /**
     * Once the user has agreed (init), sends the events that onEvent kept before, and clears the list. An event
     * still being kept as the user agreed is sent as soon as it is kept. What the key holds is left alone when it
     * is not such a list (hidden keys may read alike).
     */
    private static void sendCachedEvents() {
        JSONArray cached;
        synchronized (CACHE_LOCK) {
            if (AppReportEngine.getAppReportEngine() == null) {
                return; // init marks itself done before the engine exists; init sends what is kept once it does
            }
            try {
                // Text that cannot be parsed as an array, or a null result, ends the flush and
                // leaves the stored value as it is.
                cached = JSONArray.parseArray(PreferenceUtils.getString(CACHED_EVENTS_KEY, ""));
            } catch (RuntimeException notAList) {
                return;
            }
            if (cached == null) {
                return;
            }
            // The list is cleared before the lock is released. An onEvent worker that runs at the
            // same time therefore appends to a fresh list, and its entry is sent by its own flush
            // rather than lost or sent twice.
            PreferenceUtils.putString(CACHED_EVENTS_KEY, "");
        }
        // Runs after the lock is released, on the array read above, so onEvent workers are not
        // held up while the events are sent.
        for (int i = 0; i < cached.size(); i++) {
            // Each entry is a JSON object mapping CACHED_EVENT_ID to the event id and
            // CACHED_EVENT_PARAMS to the params map's own JSON text, and both layers are parsed
            // back into string maps.
            Map<String, String> saved = JSON.parseObject(cached.get(i).toString(), new TypeReference<Map<String, String>>() {});
            Map<String, String> params = JSON.parseObject(saved.get(CACHED_EVENT_PARAMS), new TypeReference<Map<String, String>>() {});
            // Common params are added at send time, so they reflect mUserinfo as it is at the
            // flush, not as it was when the event was kept.
            appendCommonParams(params);
            AppReportEngine.getAppReportEngine().onEvent(saved.get(CACHED_EVENT_ID), params);
        }
    }

    public static void setSmId(String smId) {
        mSm_id = smId;
    }

    public static void setUserinfo(String userinfo) {
        mUserinfo = userinfo;
    }

    /**
     * 事件上报
     *
     * @param eventId
     * @param map
     */
    public static void onEvent(final String eventId, final Map<String, String> map) {
        // A null map becomes an empty one. Otherwise the caller's own map is used, and in the
        // direct path appendCommonParams adds entries to it.
        Map<String, String> tMap = map;
        if (map == null) {
            tMap = new HashMap<>();
        }
        // The flag defaults to true when it was never stored, so events are kept unless the flag
        // was stored as false.
        boolean cacheEnabled = PreferenceUtils.getBoolean(StringFog.decrypt(new byte[]{}, new byte[]{}), true);
        LogUtils.d(StringFog.decrypt(new byte[]{}, new byte[]{}), cacheEnabled + "");
        if (cacheEnabled) {//走缓存逻辑

            final Map<String, String> tempMap = tMap;
            // Each event gets its own new thread. The order of entries in the list follows which
            // thread takes the lock first, not the order of the calls.
            ThreadPriorityFactory.newThread(StringFog.decrypt(new byte[]{}, new byte[]{}), new Runnable() {
                @Override
                public void run() {
                    synchronized (CACHE_LOCK) {
                    // Existing entries are copied as strings, the new entry is appended, and the
                    // whole list is written back, all under the lock.
                    String savedData = PreferenceUtils.getString(CACHED_EVENTS_KEY, "");
                    List<String> savedList = new ArrayList<>();
                    if (!TextUtils.isEmpty(savedData)) {
                        JSONArray jsonArray;
                        try {
                            // If the stored text is not a JSON array, this event is dropped and
                            // the stored value is left untouched, as sendCachedEvents does.
                            jsonArray = JSONArray.parseArray(savedData);
                        } catch (RuntimeException notAList) {
                            return;
                        }
                        for (int i = 0; i < jsonArray.size(); i++) {
                            savedList.add(jsonArray.get(i).toString());
                        }
                    }

                    Map<String, String> tempMap2 = new HashMap<>();
                    tempMap2.put(CACHED_EVENT_ID, eventId);
                    // The params map is stored as a JSON string inside the entry, so the entry
                    // stays a String to String map. For example, event "e" with {"a":"1"} gives an
                    // entry whose params value is the text {"a":"1"}.
                    tempMap2.put(CACHED_EVENT_PARAMS, JSON.toJSONString(tempMap));
                    savedList.add(JSON.toJSONString(tempMap2));

                    String result = JSON.toJSONString(savedList);
                    LogUtils.d(StringFog.decrypt(new byte[]{}, new byte[]{}), result);
                    PreferenceUtils.putString(CACHED_EVENTS_KEY, result);
                    }
                    // Checked after the lock is released, because sendCachedEvents takes the same
                    // lock again.
                    if (isInit) {
                        sendCachedEvents();
                    }
                }
            }).start();
        } else {
            try {
                if (tMap == null) {
                    tMap = new HashMap<>();
                }
                LogUtils.d(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}) + eventId);
                // Any failure here, including a null engine from getAppReportEngine, is only
                // logged.
                appendCommonParams(tMap);
                AppReportEngine.getAppReportEngine().onEvent(eventId, tMap);
            } catch (Exception e) {
                LogUtils.d(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}) + e.getMessage());
            }
        }

    }

    /**
     * 事件上报
     *
     * @param eventId
     * @param map
     */
    public static void onPageResume(String eventId, Map<String, String> map) {
        // Page events are sent only when the flag is stored as false. While it is unset or true
        // they are dropped, not kept.
        boolean cacheEnabled = PreferenceUtils.getBoolean(StringFog.decrypt(new byte[]{}, new byte[]{}), true);
        if (cacheEnabled) {
            return;
        }

        Map<String, String> tMap = map;
        if (map == null) {
            tMap = new HashMap<>();
        }
        appendCommonParams(tMap);
        // The given eventId is stored as a parameter, and the event goes out under one fixed id.
        // Unlike onEvent, no exception is caught here.
        tMap.put(StringFog.decrypt(new byte[]{}, new byte[]{}), eventId);
        AppReportEngine.getAppReportEngine().onEvent(StringFog.decrypt(new byte[]{}, new byte[]{}), tMap);
        LogUtils.d(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}) + eventId);
    }

    /**
     * 事件上报
     *
     * @param eventId
     * @param map
     */
    public static void onPagePause(String eventId, Map<String, String> map) {
        boolean cacheEnabled = PreferenceUtils.getBoolean(StringFog.decrypt(new byte[]{}, new byte[]{}), true);
        if (cacheEnabled) {
            return;
        }

        Map<String, String> tMap = map;
        if (map == null) {
            tMap = new HashMap<>();
        }
        appendCommonParams(tMap);
        tMap.put(StringFog.decrypt(new byte[]{}, new byte[]{}), eventId);
        // Uses onEventNow where onPageResume uses onEvent; otherwise the two methods behave the
        // same.
        AppReportEngine.getAppReportEngine().onEventNow(StringFog.decrypt(new byte[]{}, new byte[]{}), tMap);
        LogUtils.d(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}) + eventId);
    }

    /**
     * 添加公共参数
     *
     * @param tMap
     */
    private static void appendCommonParams(Map<String, String> tMap) {
        // With no user info stored, the map is left unchanged.
        if (TextUtils.isEmpty(mUserinfo)) {
            return;
        }
        Map<String, String> paramsMap = tMap;
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }
        try {
            // The user JSON is parsed on every call. A parse failure or a null result adds
            // nothing. Otherwise four values are written, overwriting any same-named keys the
            // caller put in the map.
            UserInfo theUserinfo = UserInfo.fromJson(mUserinfo);
            if (theUserinfo != null) {
                paramsMap.put(StringFog.decrypt(new byte[]{}, new byte[]{}), theUserinfo.getIsTravel() + "");
                paramsMap.put(StringFog.decrypt(new byte[]{}, new byte[]{}), theUserinfo.getUserId());
                paramsMap.put(StringFog.decrypt(new byte[]{}, new byte[]{}), theUserinfo.getGender());
                paramsMap.put(StringFog.decrypt(new byte[]{}, new byte[]{}), theUserinfo.getCreateTime());
            }
        } catch (Exception e) {

        }

    }
}
