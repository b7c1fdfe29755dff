package com.mibetro.midrive.app.mine.carguide;

import android.os.Bundle;

import com.mibetro.midrive.app.BaseActivity;

/**
 * Lets the user pick the vehicle a device is in (extras device, hide_back: the screen cannot be
 * left by its back button).
 */
public class VehicleSelectorActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("hide_back", false)) {
            hideReturnIcon();
        }
    }
}
