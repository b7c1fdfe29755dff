package com.mibetro.dashcam.ui.activity.bind.ble;

import com.mibetro.midrive.base.ui.BaseProjectActivity;

/**
 * Binds a camera found by a BLE scan (extras "plugin", "category", "ble_device_type",
 * "ble_device_model", "ble_device_channel", "ble_device_mac").
 */
public class BleBindActivity extends BaseProjectActivity {
}
