package com.mibetro.dashcam.ui.activity;

/**
 * The album of a camera without a timeline: its files by folder (extras "deviceId",
 * "extra_check_sd_card", "extra_from_flutter_entry").
 * Its files are listed as on BrowserActivity.
 */
public class DeviceGalleryActivity extends BrowserActivity {
}
