/*
 * Fetches update information from a remote endpoint, shows an update dialog, downloads the APK and
 * hands it to a package installer. checkUpdate builds its URL from Constants, the package name and
 * the channel, parses the JSON reply and, depending on its upgrade field, shows either a
 * non-cancelable dialog or an optional one, whose right button calls downloadAPK. downloadAPK
 * starts a FileDownloader task and records the save directory and file name in instance fields.
 * The shared listener's completed callback later reads those fields to find the file and start the
 * install intent.
 */
package com.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.BaseApplication;
import com.android.utils.dialog.DialogHelper;
import com.appbox.baseutils.ActivityUtils;
import com.appbox.baseutils.LogUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.g.is.AConfig;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.unity3d.player.R;
import com.unity3d.player.StringFog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class APKUpdateUtils {
    private static APKUpdateUtils mInstance = null;

    /**
     * Creates the instance on the first call and returns the same one afterwards, so the download
     * fields and the listener persist between checkUpdate and the later completed callback.
     */
    public static APKUpdateUtils instance() {
        if (mInstance == null) {
            mInstance = new APKUpdateUtils();
        }
        return mInstance;
    }

    /**
     * The request completes asynchronously; context is captured final so the callback can later
     * show a dialog or finish the activity.
     */
    public void checkUpdate(final Activity context, String channel) {
        RetrofitHttpManager.get(Constants.UPDATE_DOWNLOAD_URL + AConfig.getPackageName() + StringFog.decrypt(new byte[]{}, new byte[]{}) + channel)
                .execute(new SimpleCallBack() {
                    public void onError(ApiException e) {
                        LogUtils.d(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}));
                    }

                    public void onSuccess(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String body) {
                        LogUtils.d(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}) + body);
                        // Stops if the activity was destroyed while the request was in flight;
                        // isDestroyed exists only from API 17, so older devices rely on the
                        // isAlive checks further down.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context != null && context.isDestroyed()) {
                            return;
                        }
                        try {
                            // getString throws if the body is not JSON or any of the four keys is
                            // missing, which lands in the catch below and shows no dialog at all.
                            JSONObject data = new JSONObject(body);
                            String upgrade = data.getString(StringFog.decrypt(new byte[]{}, new byte[]{}));
                            String desc = data.getString(StringFog.decrypt(new byte[]{}, new byte[]{}));
                            final String fileName = data.getString(StringFog.decrypt(new byte[]{}, new byte[]{}));
                            final String apkUrl = data.getString(StringFog.decrypt(new byte[]{}, new byte[]{}));
                            // upgrade is compared with two different strings: the first match is
                            // the forced case, the second the optional one, and any other value
                            // shows nothing.
                            if (TextUtils.equals(upgrade, StringFog.decrypt(new byte[]{}, new byte[]{}))) {
                                if (ActivityUtils.isAlive(context)) {
                                    // Forced update: the dialog cannot be dismissed, the left button closes the activity
                                    Dialog dialogRequestUpdate = DialogHelper.showLeftAndRightBtnDialog(context, StringFog.decrypt(new byte[]{}, new byte[]{}), desc, StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}), R.drawable.new_version, new DialogInterface.OnDismissListener() {
                                        public void onDismiss(DialogInterface dialog) {
                                        }
                                    }, new DialogHelper.DialogBtnClickListener() {
                                        public void clickLeftBtn() {
                                            context.finish();
                                        }

                                        public void clickRightBtn() {
                                            APKUpdateUtils.this.downloadAPK(apkUrl, fileName);
                                        }
                                    });
                                    // setCanceledOnTouchOutside alone still lets the back key
                                    // cancel, so setCancelable(false) is also needed to keep the
                                    // user from skipping the forced update.
                                    dialogRequestUpdate.setCanceledOnTouchOutside(false);
                                    dialogRequestUpdate.setCancelable(false);
                                }
                            } else if (TextUtils.equals(upgrade, StringFog.decrypt(new byte[]{}, new byte[]{})) && ActivityUtils.isAlive(context)) {
                                DialogHelper.showLeftAndRightBtnDialog(context, StringFog.decrypt(new byte[]{}, new byte[]{}), desc, StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}), R.drawable.new_dow, new DialogInterface.OnDismissListener() {
                                    public void onDismiss(DialogInterface dialog) {
                                    }
                                }, new DialogHelper.DialogBtnClickListener() {
                                    public void clickRightBtn() {
                                        APKUpdateUtils.this.downloadAPK(apkUrl, fileName);
                                    }

                                    public void clickLeftBtn() {
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


    }

    public void downloadAPK(String apkUrl, String fileName) {
        String savePath = BaseApplication.getContext().getExternalCacheDir().getPath();
        // An empty URL only shows a toast; fileName is not checked here but by isInsideDir below.
        if (TextUtils.isEmpty(apkUrl)) {
            Toast.makeText(BaseApplication.getContext(), StringFog.decrypt(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(savePath, fileName);
        // Rejects names that resolve outside the cache directory; a fileName such as "../x.apk"
        // canonicalizes to the parent directory, fails the prefix test, and the download is
        // skipped with no message.
        if (!isInsideDir(new File(savePath), file)) {
            return;
        }
        // setPath with false treats the path as a file rather than a directory, and progress is
        // reported about 40 times per download. The fields are set after start and read by
        // completed, so a second downloadAPK before the first finishes makes the first completion
        // look for the second file.
        FileDownloader.getImpl().create(apkUrl).setPath(file.getAbsolutePath(), false).setCallbackProgressTimes(40).setListener(mFileDownloadListener).start();
        this.apkSavePath = savePath;
        this.apkName = fileName;
    }

    /**
     * Canonical paths resolve ".." and symlinks; the trailing separator stops a sibling from
     * matching. With dir /a/cache the base is /a/cache/, so /a/cache/x.apk passes, while
     * /a/cache2/x.apk and /a/cache itself fail. An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Written by downloadAPK and read by the listener when a download completes; both start empty.
     */
    private String apkSavePath = "";
    private String apkName = "";

    /**
     * One listener serves every download this object starts; only completed acts, and the other
     * callbacks just log.
     */
    private FileDownloadListener mFileDownloadListener = new FileDownloadListener() {
        protected void pending(BaseDownloadTask task, int soFar, int total) {
            LogUtils.d(StringFog.decrypt(new byte[]{}, new byte[]{}), soFar + "");
        }

        protected void progress(BaseDownloadTask task, int soFar, int total) {
            LogUtils.d(StringFog.decrypt(new byte[]{}, new byte[]{}), soFar + "");
        }

        protected void paused(BaseDownloadTask task, int soFar, int total) {
            LogUtils.e(StringFog.decrypt(new byte[]{}, new byte[]{}));
        }

        protected void error(BaseDownloadTask task, Throwable e) {
            LogUtils.e(StringFog.decrypt(new byte[]{}, new byte[]{}));
        }

        protected void warn(BaseDownloadTask task) {
            LogUtils.e(StringFog.decrypt(new byte[]{}, new byte[]{}));
        }

        protected void completed(BaseDownloadTask task) {
            LogUtils.e(StringFog.decrypt(new byte[]{}, new byte[]{}));
            // The file is rebuilt from the fields rather than from the task's own path, so it
            // follows the most recent downloadAPK call.
            File apkFile = new File(APKUpdateUtils.this.apkSavePath, APKUpdateUtils.this.apkName);
            if (apkFile.exists()) {
                Intent intent = new Intent(StringFog.decrypt(new byte[]{}, new byte[]{}));
                // NEW_TASK is needed because the activity is started from the application context
                // rather than from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri apkUri = null;
                // From API 24 a file Uri handed to another app is refused, so a FileProvider
                // content Uri with a read grant is used; older versions use the plain file Uri and
                // look up the type by extension.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    apkUri = FileProvider.getUriForFile(BaseApplication.getContext(), Constants.FILE_PROVIDER_AUTHORITY, apkFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(apkUri, StringFog.decrypt(new byte[]{}, new byte[]{}));
                } else {
                    intent.setDataAndType(Uri.fromFile(apkFile), APKUpdateUtils.this.getMIMEType(apkFile));
                }
                // Lists the activities that can handle the intent so that one can be pinned
                // explicitly below; an empty list leaves the intent implicit.
                List<ResolveInfo> resolveInfoList = BaseApplication.getContext().getPackageManager().queryIntentActivities(intent, 0);
                // Prefer the handler whose hidden ResolveInfo flag is set
                try {
                    // The field is found by reflection; if it is absent or its value is not a
                    // Boolean, the outer catch swallows the error and the fallback below runs.
                    Field field = ResolveInfo.class.getDeclaredField(StringFog.decrypt(new byte[]{}, new byte[]{}));
                    field.setAccessible(true);
                    for (ResolveInfo resolveInfo : resolveInfoList) {
                        boolean pHandler;
                        try {
                            pHandler = (Boolean) field.get(resolveInfo);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                            pHandler = false;
                        }
                        if (pHandler) {
                            intent.setPackage(resolveInfo.activityInfo.packageName);
                            intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                            break;
                        }
                    }
                } catch (Exception e2) {
                }
                // Otherwise fall back to the first handler that is not this app
                try {
                    // Runs only when no flagged handler was pinned, and skips this app's own
                    // package so the intent never resolves back to itself.
                    if (intent.getPackage() == null) {
                        Iterator<ResolveInfo> it = resolveInfoList.iterator();
                        while (true) {
                            if (it.hasNext()) {
                                ResolveInfo resolveInfo2 = it.next();
                                if (!resolveInfo2.activityInfo.packageName.equals(BaseApplication.getContext().getPackageName())) {
                                    intent.setPackage(resolveInfo2.activityInfo.packageName);
                                    intent.setComponent(new ComponentName(resolveInfo2.activityInfo.packageName, resolveInfo2.activityInfo.name));
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                } catch (Exception e3) {
                }
                LogUtils.e(StringFog.decrypt(new byte[]{}, new byte[]{}));
                // If nothing was pinned, the intent stays implicit and the system picks a handler;
                // with no handler at all, this call raises ActivityNotFoundException.
                BaseApplication.getContext().startActivity(intent);
            }
        }
    };

    /**
     * Takes the text after the last occurrence of the marker string, lower-cases it and asks
     * MimeTypeMap for its type. If the marker is absent, lastIndexOf gives -1 and the whole name
     * is used. Unknown extensions yield null.
     */
    public String getMIMEType(File file) {
        String name = file.getName();
        String fileType = name.substring(name.lastIndexOf(StringFog.decrypt(new byte[]{}, new byte[]{})) + 1, name.length()).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileType);
    }

    public String getApkSavePath() {
        return this.apkSavePath;
    }

    /**
     * Changing the path or name between the start of a download and its completion changes which
     * file completed looks for.
     */
    public void setApkSavePath(String apkSavePath) {
        this.apkSavePath = apkSavePath;
    }

    public String getApkName() {
        return this.apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }
}
