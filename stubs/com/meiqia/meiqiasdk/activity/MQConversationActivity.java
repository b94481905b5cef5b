/*
 * Stand-in for the Meiqia chat SDK's chat screen (a customer-service chat service that can't be had here).
 * A plain screen that shows who the customer is (id, client info, group) and tells the lifecycle callback
 * that MQConfig holds when it is created and destroyed, the steps the app acts on. There is no agent to talk to.
 */
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.meiqia.meiqiasdk.callback.MQActivityLifecycleCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import java.util.function.Consumer;

public class MQConversationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView info = new TextView(this);
        info.setText("Customer " + getIntent().getStringExtra(MQIntentBuilder.EXTRA_CUSTOMIZED_ID)
                + "\nClient info " + getIntent().getSerializableExtra(MQIntentBuilder.EXTRA_CLIENT_INFO)
                + "\nGroup " + getIntent().getStringExtra(MQIntentBuilder.EXTRA_SCHEDULED_GROUP));
        setContentView(info);
        tell(callback -> callback.onActivityCreated(this, savedInstanceState));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tell(callback -> callback.onActivityDestroyed(this));
    }

    private static void tell(Consumer<MQActivityLifecycleCallback> step) {
        MQActivityLifecycleCallback callback = MQConfig.getActivityLifecycleCallback();
        if (callback != null) {
            step.accept(callback);
        }
    }
}
