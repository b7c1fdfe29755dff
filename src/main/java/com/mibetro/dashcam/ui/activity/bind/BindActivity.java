package com.mibetro.dashcam.ui.activity.bind;

import com.mibetro.midrive.base.ui.BaseProjectActivity;

/**
 * Binds a camera to the account (extras "plugin" and, for BLE cameras, "ble_device_type",
 * "ble_device_model", "ble_device_channel", "ble_device_mac").
 */
public class BindActivity extends BaseProjectActivity {
}
