/*
 * Stand-in for FlutterBoostPlugin (com.idlefish.flutterboost), FlutterBoost's engine plugin. It
 * holds the route delegate and tells the Dart side of channel "flutter_boost" of back presses and
 * of the app going to the background or foreground.
 */
package com.idlefish.flutterboost;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

public class FlutterBoostPlugin implements FlutterPlugin {
    private MethodChannel channel;
    private FlutterBoostDelegate delegate;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), "flutter_boost");
    }

    public void setDelegate(FlutterBoostDelegate delegate) {
        this.delegate = delegate;
    }

    public void onBackPressed() {
        channel.invokeMethod("onBackPressed", null);
    }

    public void onForeground() {
        channel.invokeMethod("onForeground", null);
    }

    public void onBackground() {
        channel.invokeMethod("onBackground", null);
    }
}
