/*
 * Stand-in for Flutter's PlatformViewsController (io.flutter.plugin.platform): owns the registry of
 * platform-view factories.
 */
package io.flutter.plugin.platform;

public class PlatformViewsController {
    private final PlatformViewRegistry registry = new PlatformViewRegistry();

    public PlatformViewRegistry getRegistry() {
        return registry;
    }
}
