/*
 * Gathers an auction's rival bids through a builder, so that NoahAd can report the highest of
 * their prices.
 */
package com.elravo.api;

import java.util.ArrayList;
import java.util.List;

public final class BiddingInfoList {
    private final List<BiddingInfo> infos;

    private BiddingInfoList(List<BiddingInfo> infos) {
        this.infos = infos;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** The highest rival price, or def when the list is empty. */
    int getTopPrice(int def) {
        // Starting at MIN_VALUE lets any price win: bids of 300 and 500 give 500, and no bids with
        // def 200 give 200.
        int top = infos.isEmpty() ? def : Integer.MIN_VALUE;
        for (BiddingInfo info : infos) {
            top = Math.max(top, info.getPrice());
        }
        return top;
    }

    public static final class Builder {
        private final List<BiddingInfo> infos = new ArrayList<>();

        public Builder add(BiddingInfo info) {
            infos.add(info);
            return this;
        }

        public BiddingInfoList build() {
            // The copy keeps bids added to the builder after build out of the built list.
            return new BiddingInfoList(new ArrayList<>(infos));
        }
    }
}
