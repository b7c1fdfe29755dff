package com.mibetro.dashcam.ble;

/**
 * Hears the state of a camera's BLE link change (BleConnection.STATE_*).
 */
public interface BleStatusListener {
    void onStatus(int status);
}
