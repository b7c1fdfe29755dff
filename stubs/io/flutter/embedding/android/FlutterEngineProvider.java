/*
 * Stand-in for Flutter's FlutterEngineProvider (io.flutter.embedding.android).
 */
package io.flutter.embedding.android;

import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;

public interface FlutterEngineProvider {
    FlutterEngine provideFlutterEngine(Context context);
}
