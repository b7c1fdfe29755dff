/*
 * Builds the single row of a camera's BLE settings list from the live BLE connection and the
 * stored device name, and rebuilds it whenever a screen this page opened returns.
 */
package com.mibetro.dashcam.ui.presenter.impl;

import android.app.Activity;
import android.content.Intent;

import com.mibetro.dashcam.R;
import com.mibetro.dashcam.ble.BleConnection;
import com.mibetro.dashcam.ble.BleManager;
import com.mibetro.dashcam.manager.DeviceDatabase;
import com.mibetro.dashcam.ui.adapter.BleDeviceAdapter;
import com.mibetro.dashcam.utils.DashCamUtils;

import java.util.Collections;

/**
 * Fills a camera's BLE settings page: the camera and whether its BLE link is up.
 */
public class BleSettingPresenter {
    private final Activity activity;
    private final BleDeviceAdapter adapter;
    private final String deviceId;

    public BleSettingPresenter(Activity activity, BleDeviceAdapter adapter, String deviceId) {
        this.activity = activity;
        this.adapter = adapter;
        this.deviceId = deviceId;
    }

    public void refresh() {
        BleConnection connection = BleManager.getInstance().getConnection(deviceId);
        // Ready only when a connection exists and is in STATE_READY; no connection, or one in any
        // other state, shows the not-connected text.
        boolean ready = connection != null && connection.getState() == BleConnection.STATE_READY;
        String name = DashCamUtils.getDeviceName(DeviceDatabase.getInstance(activity).getDevice(deviceId));
        // Replaces the whole list with one row, the chosen string formatted with the device name.
        adapter.setRows(Collections.singletonList(activity.getString(
                ready ? R.string.dc_ble_connected : R.string.dc_ble_not_connected, name)));
    }

    /** A screen this page opened came back: the link may have changed. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        refresh();
    }
}
