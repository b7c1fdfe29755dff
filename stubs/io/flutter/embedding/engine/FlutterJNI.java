/*
 * Stand-in for Flutter's FlutterJNI (io.flutter.embedding.engine), the native engine interface.
 * The app only passes null for it.
 */
package io.flutter.embedding.engine;

public class FlutterJNI {
}
