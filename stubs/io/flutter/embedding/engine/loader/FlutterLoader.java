/*
 * Stand-in for Flutter's FlutterLoader (io.flutter.embedding.engine.loader), which loads the native
 * engine library. The app only passes null for it.
 */
package io.flutter.embedding.engine.loader;

public class FlutterLoader {
}
