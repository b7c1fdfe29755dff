package com.mibetro.dashcam.ui.activity;

import android.os.Bundle;

/**
 * The album of a camera without a timeline: its files by folder (extras "deviceId",
 * "extra_check_sd_card", "extra_from_flutter_entry").
 */
public class DeviceGalleryActivity extends BaseDeviceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getDeviceName());
    }
}
