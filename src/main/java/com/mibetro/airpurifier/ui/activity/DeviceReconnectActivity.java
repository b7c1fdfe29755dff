package com.mibetro.airpurifier.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.mibetro.midrive.base.ui.CustomActivity;

/**
 * Shown when the link to an air purifier is lost (extras "deviceId" and "reason").
 */
public class DeviceReconnectActivity extends CustomActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("deviceId"));
        setContentView(text);
    }
}
