/*
 * Builds a single-entry Map by wrapping key and value in a SimpleEntry for MapBuilder.ofEntries.
 */
package com.mibetro.dashcam.ui.activity;

import java.util.AbstractMap;
import java.util.Map;

public final class MapHelper {
    public static Map singletonMap(Object key, Object value) {
        Map.Entry entry = new AbstractMap.SimpleEntry(key, value);
        return MapBuilder.ofEntries(new Map.Entry[] {entry});
    }
}
