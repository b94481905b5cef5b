/*
 * Opens the chat SDK's conversation screen from the current foreground activity. Each overload
 * first reports a tracking event, then fills a client-info map with the given name, the consult
 * value, the device ID and a mapped gender (the five-argument form adds the birthday), and builds
 * the launch intent. When gid is non-empty the intent also sends the visitor to that group using
 * REDIRECT_GROUP scheduling. After launch, a lifecycle callback set on MQConfig reports an event
 * when the screen is created. When it is destroyed, the callback reports the time since launch,
 * closes the chat service and reports one more event.
 */
package com.android.utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.g.is.AConfig;
import com.meiqia.core.MQManager;
import com.meiqia.core.MQScheduleRule;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.meiqia.meiqiasdk.callback.MQActivityLifecycleCallback;
import com.meiqia.meiqiasdk.imageloader.MQGlideImageLoader4;
import com.meiqia.meiqiasdk.imageloader.MQImage;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.unity3d.player.StringFog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class MQUtils {

    /**
     * Needs ActivityManagerUtils to report a current activity, because both the intent builder and
     * the startActivity call use it. All map keys and event names come from StringFog.decrypt
     * calls.
     */
    public static void startMQ(String gid, String nameStr, String consultStr,String sex) {
        HashMap<String, String> data = new HashMap<>();
        data.put(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}));
        // The entry event is sent before any SDK setup, so it is already logged even if a later
        // step throws.
        MultiProcessBoxTracker.onEvent(StringFog.decrypt(new byte[]{},
                new byte[]{}), data);

        // 设置自定义的图片加载器
        MQImage.setImageLoader(new MQGlideImageLoader4());

        Intent intent = null;
        HashMap<String, String> clientInfo = new HashMap<>();

        String name = nameStr;// 自己传入的用户名
        clientInfo.put(StringFog.decrypt(new byte[]{}, new byte[]{}), name);
        String cn_refer_user = consultStr;
        clientInfo.put(StringFog.decrypt(new byte[]{}, new byte[]{}), cn_refer_user);
        // The device ID is put in the client info and is also reused below as the customized id,
        // so both carry the same identifier.
        clientInfo.put(StringFog.decrypt(new byte[]{}, new byte[]{}), AConfig.getDeviceID());

        // 将传入的性别映射为顾客信息中的取值
        String gender;
        // Two recognized input values each map to their own stored value. Any other input,
        // including null, falls to the third value, because equals with a null argument returns
        // false.
        if (StringFog.decrypt(new byte[]{}, new byte[]{}).equals(sex)) {
            gender = StringFog.decrypt(new byte[]{}, new byte[]{});
        } else if (StringFog.decrypt(new byte[]{}, new byte[]{}).equals(sex)) {
            gender = StringFog.decrypt(new byte[]{}, new byte[]{});
        } else {
            gender = StringFog.decrypt(new byte[]{}, new byte[]{});
        }
        clientInfo.put(StringFog.decrypt(new byte[]{}, new byte[]{}), gender);

        String customized_id = AConfig.getDeviceID();

        // TextUtils.isEmpty treats null and "" alike, so both use default routing. Any other
        // value, such as "12", becomes the scheduled group with the REDIRECT_GROUP rule.
        if (TextUtils.isEmpty(gid)) {
            intent = new MQIntentBuilder(ActivityManagerUtils.getInstance().getCurrentActivity())
                    .setCustomizedId(customized_id)             // 自己用户系统的id
                    .setClientInfo(clientInfo)                  // 设置顾客信息
                    .updateClientInfo(clientInfo)               // 更新顾客信息
                    .build();
        } else {
            intent = new MQIntentBuilder(ActivityManagerUtils.getInstance().getCurrentActivity())
                    .setCustomizedId(customized_id)             // 自己用户系统的id
                    .setClientInfo(clientInfo)                  // 设置顾客信息
                    .updateClientInfo(clientInfo)               // 更新顾客信息
                    .setScheduledGroup(gid)
                    .setScheduleRule(MQScheduleRule.REDIRECT_GROUP)
                    .build();
        }
        ActivityManagerUtils.getInstance().getCurrentActivity().startActivity(intent);

        // startTime is taken after startActivity returns, and the callback closes over it. For
        // example, a launch at 1,000,000 ms and a destroy at 1,045,000 ms gives a stayTime of
        // "45000".
        final long startTime = System.currentTimeMillis();
        // Registering the callback after startActivity still catches onActivityCreated, because
        // Android creates the started activity later on the main thread, not inside startActivity.
        MQConfig.setActivityLifecycleCallback(new MQActivityLifecycleCallback() {
            @Override
            public void onActivityCreated(MQConversationActivity mqConversationActivity, Bundle bundle) {
                MultiProcessBoxTracker.onEvent(StringFog.decrypt(new byte[]{}, new byte[]{}),
                        null);
            }

            // The started, resumed, paused, stopped and save-state stages report nothing.
            @Override
            public void onActivityStarted(MQConversationActivity mqConversationActivity) {

            }


            @Override
            public void onActivityResumed(MQConversationActivity mqConversationActivity) {

            }

            @Override
            public void onActivityPaused(MQConversationActivity mqConversationActivity) {

            }

            @Override
            public void onActivityStopped(MQConversationActivity mqConversationActivity) {

            }

            @Override
            public void onActivitySaveInstanceState(MQConversationActivity mqConversationActivity, Bundle bundle) {

            }

            // The order matters here: the stay-time event goes out first, then the chat service is
            // closed, then the final event is reported.
            @Override
            public void onActivityDestroyed(MQConversationActivity mqConversationActivity) {
                // Activity 退出时关闭美洽服务
                long stayTime = System.currentTimeMillis() - startTime;

                // The first entry holds the elapsed milliseconds as a decimal string, and the
                // second holds a fixed value.
                final HashMap<String, String> data = new HashMap<>();
                data.put(StringFog.decrypt(new byte[]{}, new byte[]{}),
                        String.valueOf(stayTime));
                data.put(StringFog.decrypt(new byte[]{}, new byte[]{}),
                        StringFog.decrypt(new byte[]{}, new byte[]{}));
                MultiProcessBoxTracker.onEvent(StringFog.decrypt(new byte[]{},
                        new byte[]{}), data);

                // The activity being destroyed is passed as the context for closing the service.
                MQManager.getInstance(mqConversationActivity).closeMeiqiaService();

                MultiProcessBoxTracker.onEvent(StringFog.decrypt(new byte[]{},
                        new byte[]{}), null);
            }
        });


    }

    /**
     * Follows the same flow as the four-argument overload, but also stores birthday in the client
     * info as the raw string it receives.
     */
    public static void startMQ(String gid, String nameStr, String consultStr,String sex,String birthday) {
        HashMap<String, String> data = new HashMap<>();
        data.put(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}));
        MultiProcessBoxTracker.onEvent(StringFog.decrypt(new byte[]{},
                new byte[]{}), data);

        // 设置自定义的图片加载器
        MQImage.setImageLoader(new MQGlideImageLoader4());

        Intent intent = null;
        HashMap<String, String> clientInfo = new HashMap<>();

        String name = nameStr;// 自己传入的用户名
        clientInfo.put(StringFog.decrypt(new byte[]{}, new byte[]{}), name);
        String cn_refer_user = consultStr;
        clientInfo.put(StringFog.decrypt(new byte[]{}, new byte[]{}), cn_refer_user);
        // The birthday is stored as given, not converted to an age, and a null birthday goes into
        // the map unchanged.
        clientInfo.put(StringFog.decrypt(new byte[]{}, new byte[]{}), birthday);
        clientInfo.put(StringFog.decrypt(new byte[]{}, new byte[]{}), AConfig.getDeviceID());
        // 将传入的性别映射为顾客信息中的取值
        String gender;
        if (StringFog.decrypt(new byte[]{}, new byte[]{}).equals(sex)) {
            gender = StringFog.decrypt(new byte[]{}, new byte[]{});
        } else if (StringFog.decrypt(new byte[]{}, new byte[]{}).equals(sex)) {
            gender = StringFog.decrypt(new byte[]{}, new byte[]{});
        } else {
            gender = StringFog.decrypt(new byte[]{}, new byte[]{});
        }
        clientInfo.put(StringFog.decrypt(new byte[]{}, new byte[]{}), gender);

        String customized_id = AConfig.getDeviceID();
        // The same routing rule applies: an empty or null gid uses default routing, and any other
        // value redirects to that group.
        if (TextUtils.isEmpty(gid)) {
            intent = new MQIntentBuilder(ActivityManagerUtils.getInstance().getCurrentActivity())
                    .setCustomizedId(customized_id)             // 自己用户系统的id
                    .setClientInfo(clientInfo)                  // 设置顾客信息
                    .updateClientInfo(clientInfo)               // 更新顾客信息
                    .build();
        } else {
            intent = new MQIntentBuilder(ActivityManagerUtils.getInstance().getCurrentActivity())
                    .setCustomizedId(customized_id)             // 自己用户系统的id
                    .setClientInfo(clientInfo)                  // 设置顾客信息
                    .updateClientInfo(clientInfo)               // 更新顾客信息
                    .setScheduledGroup(gid)
                    .setScheduleRule(MQScheduleRule.REDIRECT_GROUP)
                    .build();
        }


        // The launch goes through whichever activity ActivityManagerUtils reports as current at
        // this moment.
        ActivityManagerUtils.getInstance().getCurrentActivity().startActivity(intent);

        // The callback below measures stay time from this point, the same way the four-argument
        // overload does.
        final long startTime = System.currentTimeMillis();
        MQConfig.setActivityLifecycleCallback(new MQActivityLifecycleCallback() {
            @Override
            public void onActivityCreated(MQConversationActivity mqConversationActivity, Bundle bundle) {
                MultiProcessBoxTracker.onEvent(StringFog.decrypt(new byte[]{}, new byte[]{}),
                        null);
            }

            @Override
            public void onActivityStarted(MQConversationActivity mqConversationActivity) {

            }


            @Override
            public void onActivityResumed(MQConversationActivity mqConversationActivity) {

            }

            @Override
            public void onActivityPaused(MQConversationActivity mqConversationActivity) {

            }

            @Override
            public void onActivityStopped(MQConversationActivity mqConversationActivity) {

            }

            @Override
            public void onActivitySaveInstanceState(MQConversationActivity mqConversationActivity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(MQConversationActivity mqConversationActivity) {
                // Elapsed milliseconds from just after launch until the conversation screen is
                // destroyed.
                long stayTime = System.currentTimeMillis() - startTime;

                final HashMap<String, String> data = new HashMap<>();
                data.put(StringFog.decrypt(new byte[]{}, new byte[]{}),
                        String.valueOf(stayTime));
                data.put(StringFog.decrypt(new byte[]{}, new byte[]{}),
                        StringFog.decrypt(new byte[]{}, new byte[]{}));
                MultiProcessBoxTracker.onEvent(StringFog.decrypt(new byte[]{},
                        new byte[]{}), data);

                // Activity 退出时关闭美洽服务
                MQManager.getInstance(mqConversationActivity).closeMeiqiaService();
                // This last event is sent after the service has been closed.
                MultiProcessBoxTracker.onEvent(StringFog.decrypt(new byte[]{},
                        new byte[]{}), null);
            }
        });


    }

    /**
     * Parses birthday with a SimpleDateFormat whose pattern comes from StringFog. A parse failure,
     * a null birthday or any other exception is caught and returns 0.
     */
    private static int getAgeByBirth(String birthday) {
        int age = 0;
        try {
            Date birthdayDate = new SimpleDateFormat(StringFog.decrypt(new byte[]{},
                    new byte[]{})).parse(birthday);
            // calendar holds the current time, and currentCalender holds the parsed birth date.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            Calendar currentCalender = Calendar.getInstance();
            currentCalender.setTime(birthdayDate);
            // A birth date later than now returns 0 before any year arithmetic is done.
            if (currentCalender.after(calendar)) {
                return age;
            }
            // Starts from the difference in calendar years, then compares day-of-year values to
            // adjust it.
            age = calendar.get(Calendar.YEAR) - currentCalender.get(Calendar.YEAR);

            int dayOfYearNow = calendar.get(Calendar.DAY_OF_YEAR);
            int dayOfYearBirth = currentCalender.get(Calendar.DAY_OF_YEAR);

            if (dayOfYearNow > dayOfYearBirth) {
                age += 1;
            }
        } catch (Exception e) {
        }
        // Returns 0 when parsing failed, otherwise the computed value.
        return age;
    }
}
