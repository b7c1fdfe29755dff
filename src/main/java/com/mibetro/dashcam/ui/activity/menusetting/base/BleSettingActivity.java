package com.mibetro.dashcam.ui.activity.menusetting.base;

import android.os.Bundle;

import com.mibetro.dashcam.ui.activity.BaseDeviceActivity;

/**
 * A settings screen of a camera reached over BLE (extras "deviceId" and "con_type": how the app
 * is connected to the camera).
 */
public class BleSettingActivity extends BaseDeviceActivity {
    protected String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getDid();
    }

    public int getConnectType() {
        return getIntent().getIntExtra("con_type", 0);
    }
}
