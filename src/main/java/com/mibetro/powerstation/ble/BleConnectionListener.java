package com.mibetro.powerstation.ble;

/**
 * Told each state a power station's link moves to (see BleConnection).
 */
public interface BleConnectionListener {
    void onStateChanged(int state);
}
