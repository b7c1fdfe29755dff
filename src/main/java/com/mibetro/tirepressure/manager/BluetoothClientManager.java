/*
 * Hands out one Bluetooth LE client, created lazily with the application context on first use.
 */
package com.mibetro.tirepressure.manager;

import com.inuker.bluetooth.library.BluetoothClient;
import com.mibetro.midrive.base.BaseApplication;

/**
 * The one Bluetooth LE client of the tire-pressure plugin.
 */
public final class BluetoothClientManager {
    private static BluetoothClient client;

    private BluetoothClientManager() {
    }

    /**
     * The class lock lets concurrent first calls create only one client.
     */
    public static synchronized BluetoothClient getClient() {
        if (client == null) {
            client = new BluetoothClient(BaseApplication.getInstance());
        }
        return client;
    }
}
