/*
 * Holds shared string constants: three MethodChannel names that FlutterAppAgent opens on its
 * engine, one broadcast action it listens for, and three key names.
 */
package com.mibetro.midrive.app.flutter;

public class FlutterChannelNames {

    public static final String APP_BRIDGE_CHANNEL = "app/bridge";

    public static final String DASHCAM_BRIDGE_CHANNEL = "dashcam/bridge";

    public static final String DEVICE_OLD_VIEW_CHANNEL = "flutter_70mai_app/device_old_view";

    public static final String OPEN_PAGE_ACTION = "com.mibetro.dashcam.flutter.open";
    public static final String PAGE_KEY = "page";
    public static final String DATA_KEY = "data";
    public static final String ENTRY_KEY = "entry";
}
