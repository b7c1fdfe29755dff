package com.mibetro.dashcam.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The firmware upgrade of one camera (extra "deviceId", with the caller's extras).
 */
public class DeviceUpgradeActivity extends BaseDeviceActivity {

    public static void start(Activity activity, String deviceId, Bundle extras) {
        Intent intent = new Intent(activity, DeviceUpgradeActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        activity.startActivity(intent);
    }
}
