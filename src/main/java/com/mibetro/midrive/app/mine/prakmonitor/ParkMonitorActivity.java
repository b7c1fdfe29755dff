/*
 * Sets the title of the parking-monitor screen when it is created; all its other behaviour comes
 * from BaseActivity.
 */
package com.mibetro.midrive.app.mine.prakmonitor;

import android.os.Bundle;

import com.mibetro.midrive.app.BaseActivity;
import com.mibetro.midrive.app.R;

/**
 * Parking monitor, opened from the user centre.
 */
public class ParkMonitorActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set after super.onCreate, once the base activity has done its own setup.
        setTitle(R.string.park_monitor);
    }
}
