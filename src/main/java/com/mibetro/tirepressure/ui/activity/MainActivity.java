/*
 * Looks the sensor up by its id and titles the screen with its nickname, or with the id when there
 * is none. It then registers for the local back-to-app broadcast and for the service's listener,
 * and onDestroy undoes both.
 */
package com.mibetro.tirepressure.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mibetro.midrive.base.ui.CustomActivity;
import com.mibetro.tirepressure.manager.DeviceManager;
import com.mibetro.tirepressure.manager.TirePressureService;
import com.mibetro.tirepressure.model.DBDevice;

/**
 * The tire-pressure plugin's main screen for one sensor (extra "deviceId"). While it is open the
 * background watchdog runs; after ten minutes in the background it closes back to the app.
 */
public class MainActivity extends CustomActivity {
    private String deviceId;

    /**
     * Kept in a field so that the same instance registered in onCreate can be unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver backReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.mibetro.tirepressure.backto.app".equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getIntent().getStringExtra("deviceId");
        // Null when no device with this id is stored.
        DBDevice device = DeviceManager.getInstance(this).getDevice(deviceId);
        TextView title = new TextView(this);
        title.setText(device != null && device.getNickName() != null ? device.getNickName() : deviceId);
        setContentView(title);
        // A local broadcast reaches only receivers in this process, and the action here must match
        // the one onReceive checks.
        LocalBroadcastManager.getInstance(this).registerReceiver(backReceiver, new IntentFilter("com.mibetro.tirepressure.backto.app"));
        TirePressureService.getInstance(this).registerListener();
    }

    @Override
    protected void onDestroy() {
        // Paired with registerListener in onCreate.
        TirePressureService.getInstance(this).close();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(backReceiver);
        super.onDestroy();
    }
}
