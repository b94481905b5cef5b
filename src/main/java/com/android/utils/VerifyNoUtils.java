/*
 * Asks a server whether the user must complete identity verification and, when it must, walks them
 * through it. isNeedVerified sends a GET request whose reply carries an AES-encrypted data field
 * holding a boolean. It caches that boolean in SpUtils and reports it through NeedVerifyCallback;
 * on any error it reports a boolean read from SpUtils, which defaults to true. checkAndShowDialog
 * uses that answer to show either a toast or a full-screen notice dialog, whose confirm button
 * opens an input dialog for a name and a 15- or 18-character ID number. The input is encrypted and
 * posted; acceptance writes false to an SpUtils flag, closes the dialog and notifies Unity, while
 * rejection locks the submit button for a 20-second countdown. postVerifyRequest is a separate
 * OkHttp form post that delivers its outcome to a VerifyCallback on the main thread.
 */
package com.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.UnityInteractHelper;
import com.android.appconfig.AppConfigManager;
import com.appbox.baseutils.AesUtils;
import com.appbox.baseutils.LogUtils;
import com.appbox.baseutils.SpUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.unity3d.player.R;
import com.unity3d.player.StringFog;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class VerifyNoUtils {
    private static final int RETRY_INTERVAL = 20;
    private static final String TAG = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String URL_NEED_VERIFY_TEST = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String URL_IDENTITY_TEST = StringFog.decrypt(new byte[]{}, new byte[]{});
    /**
     * The configured base URL is placed between two fixed parts. Because the field is static
     * final, this is evaluated once at class initialization, so a base URL changed later in
     * AppConfigManager is not picked up.
     */
    public static final String URL_NEED_VERIFY = StringFog.decrypt(new byte[]{}, new byte[]{}) + AppConfigManager.getInstance().getBaseUrl() + StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String URL_IDENTITY = StringFog.decrypt(new byte[]{}, new byte[]{}) + AppConfigManager.getInstance().getBaseUrl() + StringFog.decrypt(new byte[]{}, new byte[]{});
    /**
     * Wall-clock time in milliseconds at which the server last rejected a submission; it is
     * written in the rejection branch of showInputDialog.
     */
    long lastSubmitTime = 0;
    /**
     * Used for every Toast shown by this class, including those raised from network callbacks, so
     * it should outlive the dialogs.
     */
    Context context;

    /**
     * Receives the verification-required decision, which is either the server's answer or the
     * stored fallback value.
     */
    public interface NeedVerifyCallback {
        void onResult(boolean needVerify);
    }

    /**
     * isSuccess is true only for a 2xx reply with a body; message then holds the raw body, and
     * otherwise holds an error description.
     */
    public interface VerifyCallback {
        void onResult(boolean isSuccess, String message);
    }

    public VerifyNoUtils(Context context) {
        this.context = context;
    }

    /**
     * The check is started from the activity's UI thread. A false result only shows a toast, while
     * a true result opens the notice dialog, which leads on to the input dialog.
     */
    public void checkAndShowDialog(Activity activity) {
        activity.runOnUiThread(() -> isNeedVerified(new NeedVerifyCallback() {
            @Override
            public void onResult(boolean needVerify) {
                if (!needVerify) {
                    Toast.makeText(context, StringFog.decrypt(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                } else {
                    showPolicyDialog(activity);
                }
            }
        }));
    }

    /**
     * Reports exactly one decision per request path: the decrypted server boolean when the status
     * field equals 1, and the fallback when the status differs, the request fails, or the reply
     * cannot be parsed or decrypted.
     */
    public void isNeedVerified(NeedVerifyCallback callback) {
        final String url =  URL_NEED_VERIFY;
        // Read once before the request starts, so every failure path within this call reports the
        // same value, even if SpUtils is updated while the request is in flight.
        final boolean fallback = SpUtils.getBoolean(StringFog.decrypt(new byte[]{}, new byte[]{}), true);
        // A single map is shared by every branch below, so entries added earlier in a path are
        // still present when a later event is sent.
        final HashMap<String, String> params = new HashMap<>();
        try {
            RetrofitHttpManager.get(url)
                    .execute(new SimpleCallBack() {
                        @Override
                        public void onSuccess(Object response) {
                            handleResponse((String) response);
                        }

                        @Override
                        public void onError(ApiException e) {
                            LogUtils.d(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}) + e.getMessage());
                            params.put(StringFog.decrypt(new byte[]{}, new byte[]{}), e.getMessage());
                            MultiProcessBoxTracker.onEvent(StringFog.decrypt(new byte[]{}, new byte[]{}), params);
                            callback.onResult(fallback);
                        }

                        public void handleResponse(String response) {
                            LogUtils.d(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}) + response);

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // optInt returns 0 when the field is missing, so a reply without
                                // it takes the fallback branch, not an exception.
                                if (jsonObject.optInt(StringFog.decrypt(new byte[]{}, new byte[]{})) == 1) {
                                    String data = jsonObject.optString(StringFog.decrypt(new byte[]{}, new byte[]{}));
                                    // Any failure to decrypt or to parse the decrypted text as
                                    // JSON throws into the catch below, which reports the
                                    // fallback.
                                    JSONObject jsonObject1 = new JSONObject(AesUtils.decrypt(data));
                                    // optBoolean yields false when the field is absent, which
                                    // means a decrypted payload without it counts as not requiring
                                    // verification.
                                    boolean res = jsonObject1.optBoolean(StringFog.decrypt(new byte[]{}, new byte[]{}));
                                    params.put(StringFog.decrypt(new byte[]{}, new byte[]{}), String.valueOf(res));
                                    // Persists the server's answer so that it can be read again on
                                    // a later launch.
                                    SpUtils.putBoolean(StringFog.decrypt(new byte[]{10, 28, 50, 64, 22, 6, 22, 58, 5, 17, 29, 27, 11, 87}, new byte[]{99, 111, 109, 46, 115, 99, 114, 101, 115, 116, 111, 114, 109, 46, 104, 105, 116}), res);
                                    callback.onResult(res);
                                } else {
                                    callback.onResult(fallback);
                                }

                                // The raw reply is attached and the event is sent only after the
                                // callback has already run, in both the status-1 and other
                                // branches.
                                params.put(StringFog.decrypt(new byte[]{10, 28, 50, 64, 22, 6, 22, 58, 5, 17, 29, 27, 11, 87, 55, 27, 17, 16, 26, 1, 90}, new byte[]{99, 111, 109, 46, 115, 99, 114, 101, 115, 116, 111, 114, 109, 46, 104, 105, 116}), response);
                                MultiProcessBoxTracker.onEvent(StringFog.decrypt(new byte[]{}, new byte[]{99, 111, 109, 46, 115, 99, 114, 101, 115, 116, 111, 114, 109, 46, 104, 105, 116}), params);
                            } catch (Exception e) {
                                LogUtils.d(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}) + e.getMessage());
                                params.put(StringFog.decrypt(new byte[]{}, new byte[]{}), response);
                                params.put(StringFog.decrypt(new byte[]{}, new byte[]{}), e.getMessage());
                                MultiProcessBoxTracker.onEvent(StringFog.decrypt(new byte[]{}, new byte[]{}), params);
                                e.printStackTrace();
                                callback.onResult(fallback);
                            }
                        }
                    });
        } catch (Exception e) {
            // Reached only for exceptions thrown while building or starting the request; failures
            // that arrive later go through onError instead.
            params.put(StringFog.decrypt(new byte[]{}, new byte[]{}), e.getMessage());
            MultiProcessBoxTracker.onEvent(StringFog.decrypt(new byte[]{}, new byte[]{}), params);

            e.printStackTrace();
            callback.onResult(fallback);
        }
    }

    /**
     * Builds the notice dialog; its confirm button is the only way forward, because it dismisses
     * this dialog and opens the input dialog.
     */
    final void showPolicyDialog(Activity activity) {
        Dialog dialog = new Dialog(activity, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_ysdk_tips);

        // 设置弹窗全屏显示
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Both dimensions are set to MATCH_PARENT so the dialog covers the whole window instead of
        // wrapping its content.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        // Disables back-key and outside-touch dismissal, so the user can leave only through the
        // confirm button.
        dialog.setCancelable(false);

        TextView tvContent = dialog.findViewById(R.id.tv_content);

        StringBuilder sb = new StringBuilder();
        // The body text is joined from five fragments and shown in tv_content.
        sb.append(StringFog.decrypt(new byte[]{}, new byte[]{}));
        sb.append(StringFog.decrypt(new byte[]{}, new byte[]{}));
        sb.append(StringFog.decrypt(new byte[]{}, new byte[]{}));
        sb.append(StringFog.decrypt(new byte[]{}, new byte[]{}));
        sb.append(StringFog.decrypt(new byte[]{}, new byte[]{}));
        tvContent.setText(sb.toString());

        dialog.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            dialog.dismiss();
            showInputDialog(activity);
        });

        dialog.show();
    }

    /**
     * Shows the input dialog; it stays open until the server accepts a submission.
     */
    private void showInputDialog(Activity activity) {
        Dialog dialog = new Dialog(activity, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_ysdk_verify);

        // 设置弹窗全屏显示
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        dialog.setCancelable(false);

        EditText etName = dialog.findViewById(R.id.et_name);
        EditText etId = dialog.findViewById(R.id.et_id);
        Button btnSubmit = dialog.findViewById(R.id.btn_submit);

        btnSubmit.setOnClickListener(v -> {
            String name = etName.getText().toString().trim();
            String id = etId.getText().toString().trim();

            // Rejects empty input after trimming, and any ID whose length is not exactly 15 or 18.
            // For example, 17 characters shows a toast and sends no request.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id) || (id.length() != 18 && id.length() != 15)) {
                Toast.makeText(context, StringFog.decrypt(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                return;
            }

            final String url = URL_IDENTITY;

            // Sends a tracking event with no parameters each time input passes validation, before
            // the request is made.
            MultiProcessBoxTracker.onEvent(StringFog.decrypt(new byte[]{}, new byte[]{}), null);

            // Build JSON request body
            JSONObject jsonObject = new JSONObject();
            // The ID and name are placed in an inner object, which is serialized and encrypted
            // into a single field of the outer object. If encryption throws, the outer object
            // stays empty and "{}" is posted.
            try {
                JSONObject realBody = new JSONObject();
                realBody.put(StringFog.decrypt(new byte[]{}, new byte[]{}), id);
                realBody.put(StringFog.decrypt(new byte[]{}, new byte[]{}), name);
                jsonObject.put(StringFog.decrypt(new byte[]{}, new byte[]{}), AesUtils.encrypt(realBody.toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Created fresh on every click, so events from separate submissions do not share
            // entries.
            final HashMap<String, String> params = new HashMap<>();
            RequestBody requestBody = RequestBody.create(MediaType.parse(StringFog.decrypt(new byte[]{}, new byte[]{})), jsonObject.toString());

            RetrofitHttpManager.post(url)
                    .requestBody(requestBody)
                    .execute(new SimpleCallBack() {
                        @Override
                        public void onSuccess(Object response) {
                            handleResponse((String) response);
                        }

                        @Override
                        public void onError(ApiException e) {
                            LogUtils.d(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}) + e.getMessage());
                            params.put(StringFog.decrypt(new byte[]{}, new byte[]{}), e.getMessage());
                            MultiProcessBoxTracker.onEvent(StringFog.decrypt(new byte[]{}, new byte[]{}), params);
                            Toast.makeText(context, StringFog.decrypt(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                        }

                        public void handleResponse(String response) {
                            LogUtils.d(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}) + response);
                            // The raw reply is tracked before parsing, so it is recorded whether
                            // or not it turns out to be valid JSON.
                            params.put(StringFog.decrypt(new byte[]{}, new byte[]{}), response);
                            MultiProcessBoxTracker.onEvent(StringFog.decrypt(new byte[]{}, new byte[]{}), params);

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // A status of 1 means the server accepted the submission; any
                                // other value, including a missing field read as 0, counts as a
                                // rejection.
                                if (jsonObject.optInt(StringFog.decrypt(new byte[]{}, new byte[]{})) == 1) {
                                    // 实名验证成功
                                    SpUtils.putBoolean(StringFog.decrypt(new byte[]{}, new byte[]{}), false);

                                    // The dialog is dismissed only on acceptance; network errors
                                    // and rejections leave it open for another try.
                                    dialog.dismiss();
                                    // 通知 Unity 实名验证结果
                                    UnityInteractHelper.JavaCallCSharp(StringFog.decrypt(new byte[]{}, new byte[]{}), "");
                                } else {
                                    lastSubmitTime = System.currentTimeMillis();
                                    // The button is disabled before the countdown starts, so no
                                    // second submission can be made while it runs; onFinish
                                    // re-enables it.
                                    btnSubmit.setEnabled(false);
                                    startRetryCountdown(btnSubmit);
                                    Toast.makeText(context, StringFog.decrypt(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                LogUtils.d(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}) + e.getMessage());
                                params.put(StringFog.decrypt(new byte[]{}, new byte[]{}), response);
                                params.put(StringFog.decrypt(new byte[]{}, new byte[]{}), e.getMessage());
                                MultiProcessBoxTracker.onEvent(StringFog.decrypt(new byte[]{}, new byte[]{}), params);
                                e.printStackTrace();
                            }
                        }
                    });
        });

        dialog.show();
    }

    final void startRetryCountdown(Button btnSubmit) {
        // Runs for 20000 ms with a tick every 1000 ms. Each tick shows the remaining whole seconds
        // by integer division, so 19999 ms is shown as 19.
        new CountDownTimer(20000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnSubmit.setText(millisUntilFinished / 1000 + StringFog.decrypt(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onFinish() {
                // Restores the button's label and re-enables it once the countdown ends.
                btnSubmit.setText(StringFog.decrypt(new byte[]{}, new byte[]{}));
                btnSubmit.setEnabled(true);
            }
        }.start();
    }

    /**
     * Builds a new OkHttpClient on each call, with 15-second connect, read and write timeouts. The
     * form carries the four arguments plus two fixed fields, and the request carries one fixed
     * header.
     */
    public void postVerifyRequest(String targetUrl,
                                  String name,
                                  String idcard,
                                  String phone,
                                  String checkCode,
                                  VerifyCallback callback) {
        // 构建OkHttp客户端
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();

        // 构建表单数据
        RequestBody formBody = new FormBody.Builder()
                .add(StringFog.decrypt(new byte[]{}, new byte[]{}), name)
                .add(StringFog.decrypt(new byte[]{}, new byte[]{}), idcard)
                .add(StringFog.decrypt(new byte[]{}, new byte[]{}), phone)
                .add(StringFog.decrypt(new byte[]{}, new byte[]{}), checkCode)
                .add(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}))
                .add(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}))
                .build();

        // 构建请求
        Request request = new Request.Builder()
                .url(targetUrl)
                .addHeader(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}))
                .post(formBody)
                .build();

        // 异步请求
        client.newCall(request).enqueue(new Callback() {
            // The only report helper that checks for a null callback itself, because onFailure
            // posts it without checking first.
            private static void reportFailure(VerifyCallback callback, IOException e) {
                if (callback != null) {
                    callback.onResult(false, StringFog.decrypt(new byte[]{}, new byte[]{}) + e.getMessage());
                }
            }

            // Expects a non-null callback; onResponse checks for one before posting this helper.
            private static void reportSuccess(VerifyCallback callback, String responseBody) {
                callback.onResult(true, responseBody);
            }

            private static void reportHttpError(VerifyCallback callback, String msg) {
                callback.onResult(false, msg);
            }

            // Used when reading the reply throws; like the other helpers here, it reports
            // isSuccess as false.
            private static void reportException(VerifyCallback callback, String msg) {
                callback.onResult(false, msg);
            }

            // OkHttp calls this off the main thread, so the report is posted to the main looper to
            // reach the callback on the UI thread.
            @Override
            public void onFailure(Call call, IOException e) {
                // 在主线程中回调
                new Handler(Looper.getMainLooper()).post(() ->
                        reportFailure(callback, e)
                );
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Success requires both a 2xx code and a body. A 2xx reply with a null body is
                    // treated as an HTTP error.
                    if (response.isSuccessful() && response.body() != null) {
                        // The body is read here, on OkHttp's thread, before the finally block
                        // closes it; only the resulting string is handed to the main thread.
                        String responseBody = response.body().string();
                        if (callback != null) {
                            new Handler(Looper.getMainLooper()).post(() ->
                                    reportSuccess(callback, responseBody)
                            );
                        }
                    } else {
                        if (callback != null) {
                            // The error message ends with the numeric status code, for example
                            // 404.
                            String msg = StringFog.decrypt(new byte[]{}, new byte[]{}) + response.code();
                            new Handler(Looper.getMainLooper()).post(() ->
                                    reportHttpError(callback, msg)
                            );
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        String msg = StringFog.decrypt(new byte[]{}, new byte[]{}) + e.getMessage();
                        new Handler(Looper.getMainLooper()).post(() ->
                                reportException(callback, msg)
                        );
                    }
                } finally {
                    // Closes the body on every path, including after it has been read and after an
                    // exception, so the connection is released.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

}
