package com.mibetro.dashcam.ui.activity;

/**
 * The settings of one camera (extra "deviceId").
 */
public class DeviceSettingActivity extends BaseDeviceActivity {
}
