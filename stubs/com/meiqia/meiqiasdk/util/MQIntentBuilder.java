/*
 * Stand-in for the Meiqia chat SDK (a customer-service chat service that can't be had here): builds the
 * Intent that opens the chat screen (MQConversationActivity) for one customer.
 */
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import com.meiqia.core.MQScheduleRule;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;

import java.util.HashMap;

public class MQIntentBuilder {

    public static final String EXTRA_CUSTOMIZED_ID = "customizedId";
    public static final String EXTRA_CLIENT_INFO = "clientInfo";
    public static final String EXTRA_UPDATE_CLIENT_INFO = "updateClientInfo";
    public static final String EXTRA_SCHEDULED_GROUP = "scheduledGroup";
    public static final String EXTRA_SCHEDULE_RULE = "scheduleRule";

    private final Intent intent;

    public MQIntentBuilder(Context context) {
        intent = new Intent(context, MQConversationActivity.class);
    }

    public MQIntentBuilder setCustomizedId(String customizedId) {
        intent.putExtra(EXTRA_CUSTOMIZED_ID, customizedId);
        return this;
    }

    public MQIntentBuilder setClientInfo(HashMap<String, String> clientInfo) {
        intent.putExtra(EXTRA_CLIENT_INFO, new HashMap<>(clientInfo));
        return this;
    }

    public MQIntentBuilder updateClientInfo(HashMap<String, String> clientInfo) {
        intent.putExtra(EXTRA_UPDATE_CLIENT_INFO, new HashMap<>(clientInfo));
        return this;
    }

    public MQIntentBuilder setScheduledGroup(String groupId) {
        intent.putExtra(EXTRA_SCHEDULED_GROUP, groupId);
        return this;
    }

    public MQIntentBuilder setScheduleRule(MQScheduleRule rule) {
        intent.putExtra(EXTRA_SCHEDULE_RULE, rule.name());
        return this;
    }

    public Intent build() {
        return intent;
    }
}
