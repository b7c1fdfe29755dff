package com.mibetro.midrive.app.mine.carguide;

import com.mibetro.midrive.app.BaseActivity;

/**
 * Lets the user pick the vehicle a device is in (extras device, hide_back).
 */
public class VehicleSelectorActivity extends BaseActivity {
}
