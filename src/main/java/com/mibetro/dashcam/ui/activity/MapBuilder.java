package com.mibetro.dashcam.ui.activity;

import java.util.Map;

/**
 * An unmodifiable map of the given entries (no null keys or values, no key twice).
 */
final class MapBuilder {
    private MapBuilder() {
    }

    @SafeVarargs
    static <K, V> Map<K, V> ofEntries(Map.Entry<? extends K, ? extends V>... entries) {
        return Map.ofEntries(entries);
    }
}
