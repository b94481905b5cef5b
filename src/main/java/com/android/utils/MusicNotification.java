/*
 * Posts one persistent notification with a custom layout, whose text is an HTML title and whose
 * home area opens UnityPlayerActivity. onShowNotification checks an ad-ready gate and then calls
 * showNotification; on Android 13 and later it posts again after 5 seconds. showNotification
 * stores the manager and builder in static fields. updateData and updateClick reuse those fields
 * and do nothing until showNotification has run once. updateData rebuilds the whole notification
 * after 100 in-place updates.
 */
package com.android.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.widget.RemoteViews;

import com.BaseApplication;
import com.android.appconfig.AppConfigManager;
import com.appbox.baseutils.LogUtils;
import com.lannevel.adx.sdk.AdTool;
import com.unity3d.player.R;
import com.unity3d.player.StringFog;
import com.unity3d.player.UnityPlayerActivity;

public class MusicNotification {
    /**
     * Set by showNotification and read by updateData and updateClick, which both check these
     * fields for null before acting.
     */
    private static Notification.Builder mBuilder;
    private static NotificationManager mNotificationManager ;
    /**
     * Serves as both the notification id and the PendingIntent request code, so each post replaces
     * the previous notification and each pending intent overwrites the previous one.
     */
    public static final int showNavNotificationId = 1;
    public static final String ACTION_START_HOME = StringFog.decrypt(new byte[]{},new byte[]{});

    /**
     * Counts re-posts in updateData; it goes back to 0 after each full rebuild.
     */
    private static int showTimes = 0;

    /**
     * Bound to the main looper, so the delayed second post runs on the main thread.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper());
    public static void onShowNotification(Context context,String title){

        // Nothing is shown unless the ad flag is set and getIs_tf() equals the decrypted constant;
        // updateData uses the same gate.
        if (UnityPlayerActivity.isAdInit&& StringFog.decrypt(new byte[]{},new byte[]{}).equals(AdTool.getAdTool().getAdxManager().getIs_tf())){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                showNotification(context,title);
                // Both posts use the same id, so the post 5000 ms later replaces the first one
                // rather than adding another.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showNotification(context,title);
                    }
                }, 5 * 1000);

            } else {
                showNotification(context,title);
            }
        }

    }


    /**
     * Every call builds a fresh builder and replaces the static fields, so later updates act on
     * the most recent notification.
     */
    public static Notification showNotification(Context context, String title) {
        mNotificationManager = (NotificationManager) context.getSystemService(StringFog.decrypt(new byte[]{},new byte[]{}));

        mBuilder = new Notification.Builder(context);
        // 创建 NotificationChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
             // The channel uses the app name as its visible name and has no sound. Re-creating a
             // channel with the same id on each call does not add a second channel.
             NotificationChannel mChannel = new NotificationChannel(
                     StringFog.decrypt(new byte[]{},new byte[]{}),
                     AppConfigManager.getInstance().getAppName(),
                     NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setSound(null, null);
             mNotificationManager.createNotificationChannel(mChannel);
             mBuilder.setChannelId(StringFog.decrypt(new byte[]{},new byte[]{}));
        }
         // 初始化 RemoteViews
         final RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.music_notification_layout);
         //ACTION_START_HOME
         Intent intentHome = new Intent(context, UnityPlayerActivity.class);
         intentHome.putExtra(StringFog.decrypt(new byte[]{},new byte[]{}),ACTION_START_HOME);
         intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


         // With FLAG_UPDATE_CURRENT and request code 1, the existing PendingIntent is reused and
         // its extras are replaced.
         remoteView.setOnClickPendingIntent(R.id.lay_home, PendingIntent.getActivity(context, showNavNotificationId, intentHome, PendingIntent.FLAG_UPDATE_CURRENT));



         // The title is parsed as HTML, so markup in it is rendered rather than shown literally.
         remoteView.setTextViewText(R.id.tv_desc, Html.fromHtml(title));

         mBuilder.setContent(remoteView);
         mBuilder.setContent(remoteView);
         mBuilder.setSmallIcon(R.drawable.ic_launcher);

         // 点击后不自动取消
         mBuilder.setAutoCancel(false);

         // 设置标记为正在进行中
         mBuilder.setOngoing(true);
         mBuilder.setDefaults(Notification.DEFAULT_ALL);
         mBuilder.setPriority(Notification.PRIORITY_DEFAULT);

         // The two-argument setSound overload exists only from API 21; both branches leave the
         // notification without a custom sound.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
             mBuilder.setSound(null, null);
        } else {
             mBuilder.setSound(null);
        }



         Notification DownMyUpdateNotification = mBuilder.build();

         //自己设置默认 不能删除 限制不能删除通知栏
         DownMyUpdateNotification.flags = Notification.FLAG_NO_CLEAR| Notification.FLAG_ONGOING_EVENT;

         mNotificationManager.notify(showNavNotificationId, DownMyUpdateNotification);
         return DownMyUpdateNotification;
    }

    public static void updateData(String title){
        if (UnityPlayerActivity.isAdInit&& StringFog.decrypt(new byte[]{},new byte[]{}).equals(AdTool.getAdTool().getAdxManager().getIs_tf())) {
            if (mNotificationManager != null && mBuilder != null) {
                // Trace: when showTimes is 99, it increments to 100 and the text is re-posted. The
                // check below then fires in the same call, so every 100th call both updates and
                // rebuilds.
                if (showTimes < 100) {
                    showTimes++;
                    LogUtils.d(StringFog.decrypt(new byte[]{},new byte[]{}), StringFog.decrypt(new byte[]{},new byte[]{}));
                    RemoteViews remoteView = mBuilder.build().contentView;
                    remoteView.setTextViewText(R.id.tv_desc, Html.fromHtml(title));
                    mNotificationManager.notify(showNavNotificationId, mBuilder.build());

                }

            }
            if (showTimes >= 100) {
                // The rebuild uses the application context. If showNotification never ran,
                // showTimes stays 0 and this branch is never reached.
                showNotification(BaseApplication.getContext(), title);
                showTimes = 0;
            }
        }
    }
    /**
     * No ad gate here. With isNext true, the home area is re-linked to the activity. With false,
     * it is linked to an empty Intent.
     */
    public static void updateClick(Context context,boolean isNext){
        if (context!=null&&mNotificationManager != null && mBuilder != null) {
            LogUtils.d(StringFog.decrypt(new byte[]{},new byte[]{}), StringFog.decrypt(new byte[]{},new byte[]{}));

            RemoteViews remoteView = mBuilder.build().contentView;

            Intent intentRec = new Intent(context, UnityPlayerActivity.class);
            if(isNext){
                intentRec.putExtra(StringFog.decrypt(new byte[]{},new byte[]{}),ACTION_START_HOME);
                intentRec.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }else{
                intentRec = new Intent();
            }
            remoteView.setOnClickPendingIntent(R.id.lay_home, PendingIntent.getActivity(context, showNavNotificationId, intentRec, PendingIntent.FLAG_UPDATE_CURRENT));

            mNotificationManager.notify(showNavNotificationId, mBuilder.build());

        }
    }
}
