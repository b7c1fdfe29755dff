/*
 * Stand-in for Flutter's PlatformViewRegistry (io.flutter.plugin.platform): view type id to factory.
 * As in Flutter, a second factory for the same id is refused.
 */
package io.flutter.plugin.platform;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();

    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) {
            return false;
        }
        factories.put(viewTypeId, factory);
        return true;
    }
}
