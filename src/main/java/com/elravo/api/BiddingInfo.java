package com.elravo.api;

/** A rival bid in an auction that a Noah ad took part in. Prices are in cents. */
public final class BiddingInfo {
    private final String adnName;
    private final int price;
    private final String bidType;
    private final String result;

    private BiddingInfo(Builder builder) {
        adnName = builder.adnName;
        price = builder.price;
        bidType = builder.bidType;
        result = builder.result;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    int getPrice() {
        return price;
    }

    public static final class Builder {
        private String adnName;
        private int price;
        private String bidType;
        private String result;

        public Builder setAdnName(String adnName) {
            this.adnName = adnName;
            return this;
        }

        public Builder setPrice(int price) {
            this.price = price;
            return this;
        }

        public Builder setBidType(String bidType) {
            this.bidType = bidType;
            return this;
        }

        /** "0": the Noah ad won against this bid, "1": it lost. */
        public Builder setResult(String result) {
            this.result = result;
            return this;
        }

        public BiddingInfo build() {
            return new BiddingInfo(this);
        }
    }
}
