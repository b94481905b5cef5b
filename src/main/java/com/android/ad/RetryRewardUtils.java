/*
 * Drives a bottom panel that shows the first unfinished retry-reward task reported by
 * UnionRetryReward. initViews must run first, because the load and convert callbacks write to the
 * views it looks up. loadAllTasks refills the shared taskList and renders its first entry. The "to
 * see" button converts that entry, and a successful conversion removes it and renders the next
 * one. Both buttons stamp last_close_time, and later renders make the panel visible again only
 * once INTERVAL_TIME has passed since that stamp.
 */
package com.android.ad;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appbox.baseutils.LogUtils;
import com.bumptech.glide.Glide;
import com.lannevel.union.sdk.UnionRetryReward;
import com.lannevel.union.sdk.UnionRetryTaskInfo;
import com.unity3d.player.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RetryRewardUtils {

    private static final String TAG = "RetryRewardActivity";
    /**
     * 10*60*1000 = 600,000 ms, or ten minutes: the minimum gap between closing the panel and a
     * render showing it again.
     */
    private static final long INTERVAL_TIME = 10*60*1000;
    private RelativeLayout tjLayout;
    private ImageView taskImageView;
    private TextView nameTextView,tvTextView,toSeeTextView,closeTjTextView;
    /**
     * Cached unfinished tasks from the last load. Index 0 is both the task shown in the panel and
     * the one the button converts.
     */
    private List<UnionRetryTaskInfo> taskList = new ArrayList<>();
    private Activity activity;
    /**
     * Starts at 0, so the first render always passes the interval check: the current time minus 0
     * is far above 600,000.
     */
    private long last_close_time=0;
    
    public RetryRewardUtils(Activity activity){
        this.activity = activity;
    }
    
    /**
     * Binds the panel views and wires both buttons. The panel starts hidden until a load finds
     * tasks.
     */
    public void initViews() {
        tjLayout = activity.findViewById(R.id.tj_layout);
        taskImageView = activity.findViewById(R.id.iv);
        nameTextView = activity.findViewById(R.id.name);
        tvTextView = activity.findViewById(R.id.tv);
        toSeeTextView = activity.findViewById(R.id.to_See);
        closeTjTextView = activity.findViewById(R.id.close_tj);

        toSeeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the time is stamped here, the success callback's re-render of the next
                // task leaves the panel hidden (it is hidden below) until ten minutes pass.
                last_close_time = System.currentTimeMillis();
                // Guards get(0) when the button is pressed before any task has loaded or after all
                // tasks were converted.
                if (!taskList.isEmpty()){
                    checkTaskStatus(taskList.get(0));
                }
                tjLayout.setVisibility(View.GONE);
            }
        });
        closeTjTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                last_close_time = System.currentTimeMillis();
                tjLayout.setVisibility(View.GONE);
            }
        });
        
        tjLayout.setVisibility(View.GONE);
    }

    /**
     * Any exception from the SDK cleanup is caught and dropped, so the caller carries on.
     */
    public void cleanupTasks(){
        try {
            UnionRetryReward.cleanupTasks(activity);
        }catch (Exception e){
            
        }
        
    }
    
    public void loadAllTasks() {
        appendLog("加载所有任务...");
        
        UnionRetryReward.loadAllTasks(activity, new UnionRetryReward.OnRetryTaskLoadListener() {
            @Override
            public void onTasksLoaded(List<UnionRetryTaskInfo> tasks) {
                // Clear followed by addAll replaces the cache with the new result, so tasks from
                // an earlier load do not linger.
                taskList.clear();
                taskList.addAll(tasks);
                if (taskList.isEmpty()){
                    appendLog("没有未完成的任务");
                    tjLayout.setVisibility(View.GONE);
                }else {
                    appendLog(taskList.size()+" 个未完成的任务");
                    for (UnionRetryTaskInfo ix:tasks) {
                        appendLog(ix.getProductName()+""+ix.getAdDescription());
                        if (ix.getConvertType() == 180){
                            toSeeTextView.setText("");
                        }
                    }
                    //更新底部栏数据
                    updateFirstTaskInBottomLayout();
                }
            }
            
            @Override
            public void onError(int code, String message) {
                appendLog(code+", "+message);
                tjLayout.setVisibility(View.GONE);
            }
        });
    }
    
    // 更新底部栏第一个任务的数据
    private void updateFirstTaskInBottomLayout() {
        // The outer catch logs any failure while filling the views instead of letting it escape
        // into the SDK callback.
        try {
            if (taskList.isEmpty()) {
                tjLayout.setVisibility(View.GONE);
                return;
            }
            
            // 获取第一个任务
            UnionRetryTaskInfo firstTask = taskList.get(0);
            
            nameTextView.setText(firstTask.getAdDescription());
            // A null product name shows as empty text, while the description is passed as it is.
            tvTextView.setText(firstTask.getProductName()!= null?firstTask.getProductName():"");
            // 加载图片
            String imageUrl = firstTask.getAppIconUrl();
            LogUtils.d("",imageUrl+"");
            // The icon loads only for a non-empty URL. Otherwise the image view keeps whatever it
            // showed before.
            if (imageUrl != null && !imageUrl.isEmpty()) {
                try {
                    // 使用Glide加载图片
                    Glide.with(activity)
                            .load(imageUrl)
                            .into(taskImageView);
                } catch (Exception e) {
                    LogUtils.e("",e.getMessage()+"");
                }
            }
            // This only ever makes the panel visible and never hides it. For example, if the panel
            // was closed 5 minutes ago, then 300,000 < 600,000 and the panel keeps its current
            // visibility.
            if ((System.currentTimeMillis()-last_close_time)>=INTERVAL_TIME){
                tjLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtils.e("","updateFirstTaskInBottomLayout出错: " + e.getMessage());
        }
    }
    
    /**
     * Logs the product name and hands the task straight to conversion.
     */
    private void checkTaskStatus(final UnionRetryTaskInfo info) {
        appendLog(info.getProductName()+"");
        convertTask(info);
    }
    
    // 转化任务的方法
    private void convertTask(final UnionRetryTaskInfo task) {
        appendLog("触发任务转化: " + task.getProductName());
        
        UnionRetryReward.convertTask(activity, task, new UnionRetryReward.OnRetryTaskConvertListener() {
            @Override
            public void onConvertSuccess() {
                appendLog("任务转化成功");
                // Dropping the converted task moves the next cached task to index 0 for the
                // re-render.
                taskList.remove(task);
                appendLog("已从缓存中移除任务: " + task.getProductName());
                if (taskList.isEmpty()){
                    //所有任务完成
                    tjLayout.setVisibility(View.GONE);
                    
                }else {
                    //继续更新
                    updateFirstTaskInBottomLayout();
                }
            }
            
            @Override
            public void onConvertFailed(int code, String message) {
                // On failure the task stays cached at its position, so the next button press tries
                // the same task again.
                appendLog(code+", "+message);
            }
        });
    }
    
    /**
     * Output goes only to the debug log under TAG, and nothing is shown on screen.
     */
    private void appendLog(String message) {
        String timestamp = new SimpleDateFormat("", Locale.getDefault()).format(new Date());
        String logMessage = timestamp +  ": " + message + "\n";
        LogUtils.d(TAG, "logMessage:"+logMessage);
    }
}
