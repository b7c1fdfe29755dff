package com.mibetro.midrive.app.flutter.bridge;

/**
 * Hooks the app's Flutter pages into its navigation once the engine is set up.
 */
public final class FlutterBridges {
    private FlutterBridges() {
    }

    public static void init() {
        FlutterBridgeInstaller.install();
    }
}
