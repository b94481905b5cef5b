package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.sdk.business.component.base.ConfigurableRule;
import com.elravo.sdk.business.engine.RequestContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lets at most "freq_control_count" requests of a slot go to each ADN in an hour (unset or 0: no limit). It counts
 * the requests it lets through, so it stands best last in the trigger's list.
 */
class FreqControlRule extends AdnFilterRule {
    private static final long PERIOD_MS = 60 * 60 * 1000L;
    private static final Map<String, List<Long>> sendTimes = new HashMap<>();

    @Override
    public void applyFilter(RequestContext context, JSONObject config, AdSendData data) {
        int maxCount = ConfigurableRule.getIntConfig(config, context.getSlotKey(), "freq_control_count", 0);
        if (maxCount <= 0) {
            return;
        }
        long now = System.currentTimeMillis();
        synchronized (sendTimes) {
            blockEach(context, data, 600, adn -> {
                List<Long> times = sendTimes.computeIfAbsent(context.getSlotKey() + "/" + adn.getAdnId(), key -> new ArrayList<>());
                times.removeIf(time -> now - time >= PERIOD_MS);
                if (times.size() >= maxCount) {
                    return true;
                }
                times.add(now);
                return false;
            });
        }
    }

    @Override
    public String getRuleName() {
        return "freq_control_t";
    }
}
