package com.elravo.sdk.business.cache;

/** The one cache of the slots whose config merges their caches ("merge_cache_enable"). */
public class UnionAdCache<T> extends SlotAdCache<T> {
    public UnionAdCache(int type) {
        super(type);
    }
}
