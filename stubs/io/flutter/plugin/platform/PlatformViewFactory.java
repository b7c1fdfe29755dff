/*
 * Stand-in for Flutter's PlatformViewFactory (io.flutter.plugin.platform). No Dart side asks for
 * platform views here, so a factory is only registered.
 */
package io.flutter.plugin.platform;

public abstract class PlatformViewFactory {
}
