/*
 * Stand-in for FlutterBoost's example platform-view factory TextViewFactory (com.idlefish.flutterboost.example),
 * registered for the view type "<simple-text-view>". No Dart side asks for that view here.
 */
package com.idlefish.flutterboost.example;

import io.flutter.plugin.platform.PlatformViewFactory;

public class TextViewFactory extends PlatformViewFactory {
}
