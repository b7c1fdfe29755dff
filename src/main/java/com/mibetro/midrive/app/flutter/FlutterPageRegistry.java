/*
 * Holds a static route-to-consumer map that starts as the immutable empty map, so callers must
 * reassign it rather than add to it.
 */
package com.mibetro.midrive.app.flutter;

import com.idlefish.flutterboost.FlutterBoostRouteOptions;

import java.util.Collections;
import java.util.Map;

import functions.RxConsumer;

public class FlutterPageRegistry {

    public static Map<String, RxConsumer<FlutterBoostRouteOptions>> pageFactories = Collections.emptyMap();
}
