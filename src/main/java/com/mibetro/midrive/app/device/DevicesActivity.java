package com.mibetro.midrive.app.device;

import android.os.Bundle;

import com.mibetro.midrive.app.BaseActivity;
import com.mibetro.midrive.app.R;

/**
 * The user's devices, opened from the user centre.
 */
public class DevicesActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.my_device);
    }
}
