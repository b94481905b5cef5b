package com.elravo.baseutil;

import java.util.Collection;
import java.util.Map;

public final class CollectionUtil {
    private CollectionUtil() {
    }

    /** True for null or an empty collection. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** True for null or an empty map. */
    public static boolean isEmptyMap(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
