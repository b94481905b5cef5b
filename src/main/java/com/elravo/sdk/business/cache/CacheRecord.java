package com.elravo.sdk.business.cache;

/** How and when an ad came into a cache; kept in its ad data. */
public class CacheRecord {
    private final Object slotConfig;
    private final String sessionId;
    private final Object extra;
    private final long time = System.currentTimeMillis();
    private int cacheType;

    CacheRecord(Object slotConfig, int cacheType, String sessionId, Object extra) {
        this.slotConfig = slotConfig;
        this.cacheType = cacheType;
        this.sessionId = sessionId;
        this.extra = extra;
    }

    public void setCacheType(int cacheType) {
        this.cacheType = cacheType;
    }
}
