/*
 * Carries one ad request's settings from the app to the mediation code. The Builder sets the app's
 * part (slot id, count, type, express size), and the setters let the mediation code write a
 * waterfall entry's unit id, cpm, sort, switch and timing onto the object before each network
 * request. clone gives a field-for-field copy, so one app slot can yield a separate copy per
 * entry. slotId has no setter, so only the Builder writes it.
 */
package com.lannevel.union.sdk;

/**
 * The settings of one ad request. The app builds it with the Builder; the mediation code fills in
 * the waterfall entry (unit id, cpm, sort, switch, valid time...) before each network request.
 */
public class UnionAdSlot implements Cloneable {

    private long slotId;
    private int adCount;
    private int slotType;
    private float expressViewWidth;
    private float expressViewHeight;
    private int orientation;
    private int scene;
    /**
     * An int, as in AdTypeInfo, so it can be copied across without conversion.
     */
    private int screenType;

    private String unitId;
    private String appId;
    private String placementId;
    /** "0" direct, "1" waterfall, "2" bidding, "3" other (VideoPreloader). */
    private String wf_switch;
    /**
     * Kept as text here, while AdTypeInfo holds the sort as an int, so moving it across needs a
     * conversion such as String.valueOf.
     */
    private String wf_sort;
    /**
     * The cpm arrives as text and getCpm hands it out as text, so a caller comparing prices must
     * parse it and deal with null.
     */
    private String cpm;
    private String rpm;
    /** How long a loaded ad stays valid, in ms. */
    private long valid_time;
    private String cache_time;
    private String is_fs;
    private String ad_online_staus;
    private String appInfo;
    private String webInfo;
    private String template;
    private int rty_cn;
    private int req_count;
    private long startFetchTime;

    private boolean is_force;
    private boolean otherAD;
    private boolean high;
    private boolean bidding;
    private boolean useLiquidOnly;

    /**
     * Every field is a primitive or a String, so this shallow copy shares no mutable state:
     * setting a field on the copy, for example setUnitId on one entry's copy, leaves the original
     * and the other copies as they were.
     */
    @Override
    public UnionAdSlot clone() throws CloneNotSupportedException {
        // Cloneable is implemented, so super.clone never throws here, but the declared
        // CloneNotSupportedException still forces callers to catch it.
        return (UnionAdSlot) super.clone();
    }

    public long getSlotId() {
        return slotId;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public int getSlotType() {
        return slotType;
    }

    public void setSlotType(int slotType) {
        this.slotType = slotType;
    }

    public float getExpressViewWidth() {
        return expressViewWidth;
    }

    public void setExpressViewWidth(float expressViewWidth) {
        this.expressViewWidth = expressViewWidth;
    }

    public float getExpressViewHeight() {
        return expressViewHeight;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getScene() {
        return scene;
    }

    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getWf_switch() {
        return wf_switch;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    public String getWf_sort() {
        return wf_sort;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    public String getCpm() {
        return cpm;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    public long getValid_time() {
        return valid_time;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public void setCache_time(String cache_time) {
        this.cache_time = cache_time;
    }

    public void setIs_fs(String is_fs) {
        this.is_fs = is_fs;
    }

    public String getAd_online_staus() {
        return ad_online_staus;
    }

    public void setAd_online_staus(String ad_online_staus) {
        this.ad_online_staus = ad_online_staus;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public String getWebInfo() {
        return webInfo;
    }

    public String getTemplate() {
        return template;
    }

    public int getRty_cn() {
        return rty_cn;
    }

    public void setRty_cn(int rty_cn) {
        this.rty_cn = rty_cn;
    }

    public int getReq_count() {
        return req_count;
    }

    public void setReq_count(int req_count) {
        this.req_count = req_count;
    }

    public long getStartFetchTime() {
        return startFetchTime;
    }

    public void setStartFetchTime(long startFetchTime) {
        this.startFetchTime = startFetchTime;
    }

    public boolean isIs_force() {
        return is_force;
    }

    public boolean isOtherAD() {
        return otherAD;
    }

    public void setOtherAD(boolean otherAD) {
        this.otherAD = otherAD;
    }

    public boolean isHigh() {
        return high;
    }

    public void setHigh(boolean high) {
        this.high = high;
    }

    public boolean isBidding() {
        return bidding;
    }

    public void setBidding(boolean bidding) {
        this.bidding = bidding;
    }

    public boolean isUseLiquidOnly() {
        return useLiquidOnly;
    }

    /**
     * Fills one UnionAdSlot made up front; each setter writes straight into it and returns the
     * builder for chaining.
     */
    public static final class Builder {
        private final UnionAdSlot slot = new UnionAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder setSlotType(int slotType) {
            slot.slotType = slotType;
            return this;
        }

        /** The size in dp that an express (template) ad is rendered at. */
        public Builder setExpressViewSize(float width, float height) {
            slot.expressViewWidth = width;
            slot.expressViewHeight = height;
            return this;
        }

        /**
         * Returns that same object, not a copy: calling build twice gives one instance, and a
         * setter called on the builder after build changes the slot already handed out; for
         * example, setSlotId(7) after build makes the built slot's getSlotId return 7.
         */
        public UnionAdSlot build() {
            return slot;
        }
    }
}
