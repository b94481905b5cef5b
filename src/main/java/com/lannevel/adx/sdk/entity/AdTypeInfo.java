/*
 * Holds one waterfall entry that says which ad to request for a slot, with a getter and setter per
 * field and no logic of its own; each value is whatever its setter last received, so unset numbers
 * read 0 and unset strings read null.
 */
package com.lannevel.adx.sdk.entity;

/** The ad to request for a slot: network (source), unit and the waterfall entry's figures. */
public class AdTypeInfo {

    private String unitId;
    private String placementId;
    private String source;
    private String videoAdType;
    /**
     * The cpm and rpm are kept as text, not numbers, so any comparison or sum needs a parse first,
     * and a null or non-numeric value must be handled there.
     */
    private String cpm;
    private String rpm;
    /**
     * An int here, whereas UnionAdSlot keeps its wf_sort as a String.
     */
    private int wf_sort;
    /** ms */
    private long valid_time;
    private int st;
    private int screenType;

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getVideoAdType() {
        return videoAdType;
    }

    public void setVideoAdType(String videoAdType) {
        this.videoAdType = videoAdType;
    }

    public String getCpm() {
        return cpm;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public String getRpm() {
        return rpm;
    }

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    public int getWf_sort() {
        return wf_sort;
    }

    public void setWf_sort(int wf_sort) {
        this.wf_sort = wf_sort;
    }

    public long getValid_time() {
        return valid_time;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public int getSt() {
        return st;
    }

    public void setSt(int st) {
        this.st = st;
    }

    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }
}
