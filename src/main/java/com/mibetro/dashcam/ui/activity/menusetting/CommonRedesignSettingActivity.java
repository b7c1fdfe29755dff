/*
 * Opens the redesigned camera settings, passing the device id, the BLE flag and the count flag as
 * extras from a ComRdnIntentData.
 */
package com.mibetro.dashcam.ui.activity.menusetting;

import android.content.Intent;

import com.mibetro.dashcam.model.ComRdnIntentData;
import com.mibetro.dashcam.ui.activity.DeviceSettingActivity;

/**
 * The redesigned settings of one camera (extras "deviceId", "isBleConnect" and "countFlag"): the
 * camera's settings, read and changed as on DeviceSettingActivity.
 */
public class CommonRedesignSettingActivity extends DeviceSettingActivity {
    public static final String EXTRA_BLE_CONNECT = "isBleConnect";
    public static final String EXTRA_COUNT_FLAG = "countFlag";

    public static void start(ComRdnIntentData data) {
        Intent intent = new Intent(data.getActivity(), CommonRedesignSettingActivity.class);
        intent.putExtra(EXTRA_DEVICE_ID, data.getDeviceId());
        intent.putExtra(EXTRA_BLE_CONNECT, data.isBleConnect());
        intent.putExtra(EXTRA_COUNT_FLAG, data.getCountFlag());
        // A positive request code opens the screen for a result. A code of zero or below does a
        // plain start, so no result comes back.
        if (data.getRequestCode() > 0) {
            data.getActivity().startActivityForResult(intent, data.getRequestCode());
        } else {
            data.getActivity().startActivity(intent);
        }
    }
}
