package com.mibetro.dashcam.ui.activity;

/**
 * The album of a camera whose model keeps a timeline of its recordings (extras "deviceId",
 * "extra_check_sd_card", "extra_from_flutter_entry").
 * Its files are listed as on BrowserActivity.
 */
public class DeviceAlbumActivity extends BrowserActivity {
}
