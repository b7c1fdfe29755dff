/*
 * Stand-in for FlutterContainerManager (com.idlefish.flutterboost.containers): the Flutter
 * containers alive now, by unique id.
 */
package com.idlefish.flutterboost.containers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps only the map by id; FlutterBoost's manager also tracks active containers in order.
 */
public class FlutterContainerManager {
    private static final FlutterContainerManager INSTANCE = new FlutterContainerManager();
    private final Map<String, FlutterViewContainer> containers = new ConcurrentHashMap<>();

    public static FlutterContainerManager instance() {
        return INSTANCE;
    }

    public FlutterViewContainer findContainerById(String uniqueId) {
        return uniqueId == null ? null : containers.get(uniqueId);
    }

    public void addContainer(String uniqueId, FlutterViewContainer container) {
        containers.put(uniqueId, container);
    }

    public void removeContainer(String uniqueId) {
        containers.remove(uniqueId);
    }
}
