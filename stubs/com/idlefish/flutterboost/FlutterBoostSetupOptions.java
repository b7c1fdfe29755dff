/*
 * Stand-in for FlutterBoostSetupOptions (com.idlefish.flutterboost): how FlutterBoost.setup builds
 * and drives its engine.
 */
package com.idlefish.flutterboost;

import io.flutter.embedding.android.FlutterEngineProvider;

import java.util.List;

/**
 * Keeps no initial route or Dart entrypoint name, both of which FlutterBoost's setup options also
 * carry.
 */
public class FlutterBoostSetupOptions {
    private final List<String> dartEntrypointArgs;
    private final String[] shellArgs;
    private final boolean shouldOverrideBackForegroundEvent;
    private final FlutterEngineProvider flutterEngineProvider;

    private FlutterBoostSetupOptions(Builder builder) {
        dartEntrypointArgs = builder.dartEntrypointArgs;
        shellArgs = builder.shellArgs;
        shouldOverrideBackForegroundEvent = builder.shouldOverrideBackForegroundEvent;
        flutterEngineProvider = builder.flutterEngineProvider;
    }

    public List<String> dartEntrypointArgs() {
        return dartEntrypointArgs;
    }

    public String[] shellArgs() {
        return shellArgs;
    }

    public boolean shouldOverrideBackForegroundEvent() {
        return shouldOverrideBackForegroundEvent;
    }

    public FlutterEngineProvider flutterEngineProvider() {
        return flutterEngineProvider;
    }

    public static class Builder {
        private List<String> dartEntrypointArgs;
        private String[] shellArgs;
        private boolean shouldOverrideBackForegroundEvent;
        private FlutterEngineProvider flutterEngineProvider;

        public Builder dartEntrypointArgs(List<String> args) {
            dartEntrypointArgs = args;
            return this;
        }

        /** The stand-in engine writes no log, so the flag is not kept. */
        public Builder isDebugLoggingEnabled(boolean enabled) {
            return this;
        }

        public Builder shellArgs(String[] args) {
            shellArgs = args;
            return this;
        }

        public Builder shouldOverrideBackForegroundEvent(boolean override) {
            shouldOverrideBackForegroundEvent = override;
            return this;
        }

        public Builder flutterEngineProvider(FlutterEngineProvider provider) {
            flutterEngineProvider = provider;
            return this;
        }

        public FlutterBoostSetupOptions build() {
            return new FlutterBoostSetupOptions(this);
        }
    }
}
