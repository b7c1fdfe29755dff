/*
 * Stand-in for FlutterBoost's example platform-view factory GlSurfaceFactory (com.idlefish.flutterboost.example),
 * registered for the view type "<color-rectangle>". No Dart side asks for that view here.
 */
package com.idlefish.flutterboost.example;

import io.flutter.plugin.platform.PlatformViewFactory;

public class GlSurfaceFactory extends PlatformViewFactory {
}
