/*
 * Stand-in for Flutter's FlutterEngine (io.flutter.embedding.engine). No Dart VM starts: the engine
 * holds the loopback DartExecutor, its plugins, its platform-view controller and the shell arguments
 * it was built with.
 */
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import io.flutter.plugin.platform.PlatformViewsController;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewsController platformViewsController;
    private final PluginRegistry plugins;
    private final String[] dartVmArgs;

    /**
     * Flutter's engine loads and attaches its native library here through flutterLoader and
     * flutterJNI; this stub ignores both, ignores waitForRestorationData too, and starts no Dart
     * VM.
     */
    public FlutterEngine(Context context, FlutterLoader flutterLoader, FlutterJNI flutterJNI,
                         PlatformViewsController platformViewsController, String[] dartVmArgs,
                         boolean automaticallyRegisterPlugins, boolean waitForRestorationData) {
        this.dartVmArgs = dartVmArgs;
        this.platformViewsController = platformViewsController != null ? platformViewsController : new PlatformViewsController();
        this.plugins = new PluginRegistry(new FlutterPlugin.FlutterPluginBinding(
                context == null ? null : context.getApplicationContext(), this, dartExecutor));
        if (automaticallyRegisterPlugins) {
            GeneratedPluginRegistrant.registerWith(this);
        }
    }

    /** The shell arguments the engine was built with. */
    public String[] getDartVmArgs() {
        return dartVmArgs;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public ActivityControlSurface getActivityControlSurface() {
        return plugins;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }
}
