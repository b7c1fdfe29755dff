/*
 * Copies the varargs entries into a LinkedHashMap, so iteration follows argument order, then wraps
 * it read-only.
 */
package com.mibetro.dashcam.ui.activity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An unmodifiable map of the given entries, in their order.
 */
final class MapBuilder {
    private MapBuilder() {
    }

    @SafeVarargs
    static <K, V> Map<K, V> ofEntries(Map.Entry<? extends K, ? extends V>... entries) {
        Map<K, V> map = new LinkedHashMap<>();
        for (Map.Entry<? extends K, ? extends V> entry : entries) {
            // A repeated key replaces the earlier value but keeps the first entry's position.
            map.put(entry.getKey(), entry.getValue());
        }
        return Collections.unmodifiableMap(map);
    }
}
