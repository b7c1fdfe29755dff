/*
 * Stand-in for FlutterBoostDelegate (com.idlefish.flutterboost): the app's answer to Dart's requests
 * to open a native or a Flutter page.
 */
package com.idlefish.flutterboost;

public interface FlutterBoostDelegate {
    void pushNativeRoute(FlutterBoostRouteOptions options);

    void pushFlutterRoute(FlutterBoostRouteOptions options);
}
