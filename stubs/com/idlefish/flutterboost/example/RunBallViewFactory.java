/*
 * Stand-in for FlutterBoost's example platform-view factory RunBallViewFactory (com.idlefish.flutterboost.example),
 * registered for the view type "<runball-surface>". No Dart side asks for that view here.
 */
package com.idlefish.flutterboost.example;

import io.flutter.plugin.platform.PlatformViewFactory;

public class RunBallViewFactory extends PlatformViewFactory {
}
