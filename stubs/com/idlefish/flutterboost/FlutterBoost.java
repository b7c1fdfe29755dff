/*
 * Stand-in for FlutterBoost (com.idlefish.flutterboost), the hybrid-navigation plugin of the Dart
 * package flutter_boost, which no Maven registry serves. It keeps one engine, from the options'
 * provider or built here, starts its Dart entrypoint with the options' arguments, and hands route and
 * foreground events to its plugin.
 */
package com.idlefish.flutterboost;

import android.app.Application;

import io.flutter.embedding.android.FlutterEngineProvider;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterBoost {
    private static final FlutterBoost INSTANCE = new FlutterBoost();

    private FlutterEngine engine;
    private boolean backForegroundEventOverridden;

    private FlutterBoost() {
    }

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    public interface Callback {
        void onStart(FlutterEngine engine);
    }

    /**
     * Unlike the library, this setup does not put the engine in FlutterEngineCache, sets no
     * initial route, and runs the default Dart entrypoint. It also registers no activity lifecycle
     * callbacks, so it does not track on its own whether the app is in the foreground.
     */
    public void setup(Application application, FlutterBoostDelegate delegate, Callback callback, FlutterBoostSetupOptions options) {
        backForegroundEventOverridden = options.shouldOverrideBackForegroundEvent();
        if (engine == null) {
            FlutterEngineProvider provider = options.flutterEngineProvider();
            engine = provider != null ? provider.provideFlutterEngine(application) : null;
            if (engine == null) {
                engine = new FlutterEngine(application, null, null, null, options.shellArgs(), true, false);
            }
        }
        if (callback != null) {
            callback.onStart(engine);
        }
        getPlugin().setDelegate(delegate);
        if (!engine.getDartExecutor().isExecutingDart()) {
            engine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault(), options.dartEntrypointArgs());
        }
    }

    public FlutterEngine getEngine() {
        return engine;
    }

    public FlutterBoostPlugin getPlugin() {
        if (engine == null) {
            throw new RuntimeException("FlutterBoost might *not* have been initialized yet!!!");
        }
        if (engine.getPlugins().get(FlutterBoostPlugin.class) == null) {
            engine.getPlugins().add(new FlutterBoostPlugin());
        }
        return (FlutterBoostPlugin) engine.getPlugins().get(FlutterBoostPlugin.class);
    }

    public void dispatchBackForegroundEvent(boolean background) {
        if (!backForegroundEventOverridden) {
            throw new RuntimeException("Oops! You should set override enable first by FlutterBoostSetupOptions.");
        }
        if (background) {
            getPlugin().onBackground();
        } else {
            getPlugin().onForeground();
        }
    }
}
