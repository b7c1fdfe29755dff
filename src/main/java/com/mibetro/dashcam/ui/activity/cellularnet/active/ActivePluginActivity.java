package com.mibetro.dashcam.ui.activity.cellularnet.active;

import com.mibetro.dashcam.ui.activity.BaseDeviceActivity;

/**
 * Activates the 4G service of a camera (extra "deviceId").
 */
public class ActivePluginActivity extends BaseDeviceActivity {
}
