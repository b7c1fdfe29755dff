/*
 * Holds the method-channel name and the route strings shared by the Flutter and native sides. Each
 * constant is only an identifier; no logic lives here.
 */
package com.mibetro.dashcam.flutter;

public class FlutterRoutes {

    /**
     * Both sides must use exactly this channel name for bridge calls to reach the native code.
     */
    public static final String CHANNEL = "dashcam/bridge";

    /**
     * Routes for pages rendered by Flutter, down to CELLULAR_ACTIVE_PAGE.
     */
    public static final String SETTING_COMMON_REDESIGN_PAGE = "dashcam.setting.flutterCommonRedesignSettingPage";
    public static final String GALLERY_PAGE = "dashcam.gallery.flutterGalleryPage";
    public static final String ADD_LIST_PAGE = "device.add.flutterAddListPage";
    public static final String BIND_AUTHORIZE_PAGE = "device.bind.flutterBindAuthorizePage";
    public static final String WIFI_CONNECT_HELP_PAGE = "device.add.flutterWifiConnectHelpPage";

    public static final String CELLULAR_ACTIVE_PAGE = "dashcam.cellular.activePage";

    //下为原生界面
    public static final String SETTING_CAMERA_ANGLE_PAGE = "dashcam.setting.nativeCameraAnglePage";
    public static final String SETTING_PTZ_PAGE = "dashcam.setting.nativePTZSettingPage";
    public static final String SETTING_ROTATE_CAM_PAGE = "dashcam.setting.nativeRotateCamPage";

    /**
     * The OTA upgrade route is a native page too, listed apart from the ones above.
     */
    public static final String SETTING_OTA_UPGRADE_PAGE = "dashcam.setting.nativeOtaUpgradePage";

    //蜂窝模块
    public static String CELLULAR_BINDING_PAGE = "dashcam.cellular.nativeCellularBindingPage";
    /**
     * Cellular routes carry the native prefix, like the setting pages above.
     */
    public static String CELLULAR_4G_MANAGER_PAGE = "dashcam.cellular.native4GManagerPage";
    public static String CELLULAR_ALARM_CENTER_PAGE = "dashcam.cellular.nativeCellularAlarmCenterPage";
    public static String CELLULAR_VEHICLE_LOCATION_PAGE = "dashcam.cellular.nativeCellularVehicleLocationPage";
    public static String CELLULAR_FENCE_PAGE = "dashcam.cellular.nativeCellularFencePage";
    public static String CELLULAR_BATTERY_MONITOR_PAGE = "dashcam.cellular.nativeCellularBatteryMonitorPage";
    public static String CELLULAR_TRAFFIC_PAGE = "dashcam.cellular.nativeCellularTrafficPage";

}
