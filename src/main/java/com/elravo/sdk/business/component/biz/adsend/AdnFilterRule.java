package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.component.base.BaseComponentRule;
import com.elravo.sdk.business.config.server.AdnConfig;
import com.elravo.sdk.business.engine.RequestContext;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** An ad-send rule: it blocks ad sources, each with the rule's code, so that the request does not go to them. */
abstract class AdnFilterRule extends BaseComponentRule<AdSendData> {
    /** Adds the ADN to blocked and records it under this rule's name. */
    protected void blockAdn(RequestContext context, AdnConfig adnConfig, AdSendData data, List<AdnConfig> blocked, int code) {
        RunLog.d("Noah-BizComp", getRuleName() + " blocks adn " + adnConfig.getAdnId() + " of slot " + context.getSlotKey() + ", code " + code);
        blocked.add(adnConfig);
        addStat(data, adnConfig.getAdnId(), code);
    }

    /** Blocks, with the code, each ADN that the test picks, and removes them from the data. */
    protected void blockEach(RequestContext context, AdSendData data, int code, Predicate<AdnConfig> test) {
        List<AdnConfig> blocked = new ArrayList<>();
        for (AdnConfig adnConfig : data.adnConfigs) {
            if (test.test(adnConfig)) {
                blockAdn(context, adnConfig, data, blocked, code);
            }
        }
        data.adnConfigs.removeAll(blocked);
    }
}
