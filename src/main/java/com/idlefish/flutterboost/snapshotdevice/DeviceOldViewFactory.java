/*
 * The app's platform-view factory of the "device_old_view" view type (a native device card inside
 * a Flutter page), registered by the Flutter boot. No Dart side asks for that view here.
 */
package com.idlefish.flutterboost.snapshotdevice;

import android.content.Context;

import io.flutter.plugin.platform.PlatformViewFactory;

public class DeviceOldViewFactory extends PlatformViewFactory {
    public DeviceOldViewFactory(Context context) {
    }
}
