package com.mibetro.airpurifier.manager;

import com.inuker.bluetooth.library.BluetoothClient;
import com.mibetro.midrive.base.BaseApplication;

/**
 * The one Bluetooth LE client of the air purifier plugin.
 */
public final class BleClientManager {
    private static BluetoothClient client;

    private BleClientManager() {
    }

    public static synchronized BluetoothClient getClient() {
        if (client == null) {
            client = new BluetoothClient(BaseApplication.getInstance());
        }
        return client;
    }
}
