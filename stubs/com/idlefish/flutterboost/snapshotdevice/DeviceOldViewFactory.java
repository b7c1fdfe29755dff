/*
 * Stand-in for the app's FlutterBoost platform-view factory of the "device_old_view" view type
 * (a native device card inside a Flutter page), which is not among the sources. No Dart side asks
 * for that view here, so a factory is only registered.
 */
package com.idlefish.flutterboost.snapshotdevice;

import android.content.Context;

import io.flutter.plugin.platform.PlatformViewFactory;

public class DeviceOldViewFactory extends PlatformViewFactory {
    public DeviceOldViewFactory(Context context) {
    }
}
