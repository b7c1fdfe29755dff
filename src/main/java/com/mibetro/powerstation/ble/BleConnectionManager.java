/*
 * Keeps one process-wide registry of BLE links keyed by device id. createConnection builds a link
 * from a DBDevice with the application context, stores it under the device's id and starts
 * connecting it. getConnection later returns whatever is stored under an id, or null if none.
 */
package com.mibetro.powerstation.ble;

import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.powerstation.model.DBDevice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The open BLE links to power stations, one per device id.
 */
public class BleConnectionManager {
    private static BleConnectionManager instance;
    private final Map<String, BleConnection> connections = new ConcurrentHashMap<>();

    private BleConnectionManager() {
    }

    public static synchronized BleConnectionManager getInstance() {
        if (instance == null) {
            instance = new BleConnectionManager();
        }
        return instance;
    }

    public BleConnection getConnection(String deviceId) {
        return connections.get(deviceId);
    }

    /**
     * Opens a link to device and starts connecting it.
     */
    public BleConnection createConnection(DBDevice device) {
        BleConnection connection = new BleConnection(BaseApplication.getInstance(), device);
        // The link is stored before connect() runs, so getConnection can find it while it is still
        // connecting. ConcurrentHashMap rejects a null key, so a device with no id throws here. A
        // second call for the same id replaces the stored entry.
        connections.put(device.getDeviceId(), connection);
        connection.connect();
        return connection;
    }
}
