package com.mibetro.dashcam.ui.activity;

import android.os.Bundle;

/**
 * The album of a camera whose model keeps a timeline of its recordings (extras "deviceId",
 * "extra_check_sd_card", "extra_from_flutter_entry").
 */
public class DeviceAlbumActivity extends BaseDeviceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getDeviceName());
    }
}
