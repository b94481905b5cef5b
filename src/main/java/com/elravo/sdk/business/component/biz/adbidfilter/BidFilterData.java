package com.elravo.sdk.business.component.biz.adbidfilter;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.component.base.ComponentData;

import java.util.ArrayList;
import java.util.List;

/** The bids (ads) the ad sources answered a request with; each bid filter removes the ones it drops. */
public class BidFilterData extends ComponentData {
    public final List<AdAdapter> bids;

    public BidFilterData(List<AdAdapter> bids) {
        this.bids = new ArrayList<>(bids);
    }
}
