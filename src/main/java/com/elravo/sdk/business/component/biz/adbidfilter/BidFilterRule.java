package com.elravo.sdk.business.component.biz.adbidfilter;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.component.base.BaseComponentRule;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** A bid filter: it drops bids, each with the filter's code, so that they are neither cached nor shown. */
abstract class BidFilterRule extends BaseComponentRule<BidFilterData> {
    /** Drops, with the code, each bid that the test picks, in the bids' order. */
    protected void dropEach(BidFilterData data, int code, Predicate<AdAdapter> test) {
        List<AdAdapter> dropped = new ArrayList<>();
        for (AdAdapter bid : data.bids) {
            if (test.test(bid)) {
                RunLog.d("Noah-BizComp", getRuleName() + " drops ad " + bid.getAdData().getAdId() + " of adn " + bid.getAdnInfo().getAdnId() + ", code " + code);
                dropped.add(bid);
                addStat(data, bid.getAdnInfo().getAdnId(), code);
            }
        }
        data.bids.removeAll(dropped);
    }
}
