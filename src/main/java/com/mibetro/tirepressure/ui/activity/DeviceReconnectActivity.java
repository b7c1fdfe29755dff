package com.mibetro.tirepressure.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.mibetro.midrive.base.ui.CustomActivity;

/**
 * Shown when the link to a sensor is lost (extras "deviceId" and "reason"); tapping it opens the
 * sensor's main screen again, which connects anew.
 */
public class DeviceReconnectActivity extends CustomActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String deviceId = getIntent().getStringExtra("deviceId");
        TextView text = new TextView(this);
        text.setText(deviceId);
        text.setOnClickListener(v -> {
            tirepressure.plugin.TirePressureHelper.openMainActivity(this, deviceId);
            finish();
        });
        setContentView(text);
    }
}
