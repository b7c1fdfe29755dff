/*
 * Stand-in for the GeneratedPluginRegistrant that the Flutter tool writes for the app's Dart
 * packages (io.flutter.plugins). Of those packages only FlutterBoost has a stand-in here.
 */
package io.flutter.plugins;

import com.idlefish.flutterboost.FlutterBoostPlugin;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new FlutterBoostPlugin());
    }
}
