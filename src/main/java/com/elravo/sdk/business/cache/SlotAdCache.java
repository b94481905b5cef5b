package com.elravo.sdk.business.cache;

/** A slot's own cache; the engine caches a request's ads in it unless the slot keeps none. */
public class SlotAdCache<T> extends MemoryAdCache<T> {
    public SlotAdCache(int type) {
        super(type);
    }

    @Override
    public boolean canCache(String slotKey) {
        return getMaxCacheCount(slotKey) > 0;
    }
}
