/*
 * Stand-in for Flutter's ActivityControlSurface (io.flutter.embedding.engine.plugins.activity):
 * hands activity events to the engine's plugins.
 */
package io.flutter.embedding.engine.plugins.activity;

public interface ActivityControlSurface {
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
