package com.mibetro.midrive.app.device;

import android.os.Bundle;

import com.mibetro.midrive.app.BaseActivity;
import com.mibetro.midrive.app.R;

/**
 * Picks the kind of device to add, opened from the user centre's devices row.
 */
public class PluginSelecterActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.usercenter_add_device);
    }
}
