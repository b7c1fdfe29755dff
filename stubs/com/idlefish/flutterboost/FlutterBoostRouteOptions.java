/*
 * Stand-in for FlutterBoostRouteOptions (com.idlefish.flutterboost): a page name and its arguments.
 */
package com.idlefish.flutterboost;

import java.util.Map;

/**
 * Holds only a page name and arguments; FlutterBoost's options also carry a unique id, a request
 * code and opacity.
 */
public class FlutterBoostRouteOptions {
    private final String pageName;
    private final Map<String, Object> arguments;

    private FlutterBoostRouteOptions(Builder builder) {
        pageName = builder.pageName;
        arguments = builder.arguments;
    }

    public String pageName() {
        return pageName;
    }

    public Map<String, Object> arguments() {
        return arguments;
    }

    public static class Builder {
        private String pageName;
        private Map<String, Object> arguments;

        public Builder pageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public Builder arguments(Map<String, Object> arguments) {
            this.arguments = arguments;
            return this;
        }

        public FlutterBoostRouteOptions build() {
            return new FlutterBoostRouteOptions(this);
        }
    }
}
