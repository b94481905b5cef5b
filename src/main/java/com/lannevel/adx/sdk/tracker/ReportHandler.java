package com.lannevel.adx.sdk.tracker;

import android.util.Log;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/** Sends tracking events to the maker's server: each event is one JSON POST through the app's HTTP client. */
public class ReportHandler {

    private static final String TAG = "ReportHandler";
    /** The code names no report address of its own: events go to the HTTP client's base URL. */
    private static final String REPORT_URL = "";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static void onEvent(String eventId, Map<String, String> params) {
        JSONObject body = new JSONObject();
        try {
            body.put("event", eventId);
            body.put("params", new JSONObject(params == null ? new HashMap<String, String>() : params));
            body.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            Log.e(TAG, "event " + eventId + " not sent: " + e.getMessage());
            return;
        }
        RetrofitHttpManager.post(REPORT_URL).requestBody(RequestBody.create(body.toString(), JSON))
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        Log.d(TAG, "sent " + eventId);
                    }

                    @Override
                    public void onError(ApiException e) {
                        Log.e(TAG, "event " + eventId + " not sent: " + e.getMessage());
                    }
                });
    }

    /** The app's own core events (launch, pages, report errors) go the same way. */
    public static void onCoreEvent(String eventId, Map<String, String> params) {
        onEvent(eventId, params);
    }
}
