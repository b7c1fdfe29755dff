package com.mibetro.dashcam.ui.activity.bind.ble;

import android.content.Intent;

import com.mibetro.dashcam.DashCam;
import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.midrive.base.ui.BaseProjectActivity;
import com.mibetro.midrive.base.ui.CustomActivity;

/**
 * Binds a camera found by a BLE scan (extras "plugin", "category", "ble_device_type",
 * "ble_device_model", "ble_device_channel", "ble_device_mac").
 */
public class BleBindActivity extends BaseProjectActivity {

    /**
     * Binds the stored camera device again over BLE (its model, channel and BLE MAC); finishAfter
     * closes the calling screen.
     */
    public static void start(CustomActivity activity, DashCam dashCam, DBDevice device, boolean finishAfter) {
        Intent intent = new Intent(activity, BleBindActivity.class);
        if (dashCam != null) {
            intent.putExtra("plugin", dashCam.getPlugin());
        }
        intent.putExtra("ble_device_type", device.getType());
        intent.putExtra("ble_device_model", device.getModule());
        intent.putExtra("ble_device_channel", device.getChannel());
        intent.putExtra("ble_device_mac", device.getBtMac());
        activity.startActivity(intent);
        if (finishAfter) {
            activity.finish();
        }
    }
}
