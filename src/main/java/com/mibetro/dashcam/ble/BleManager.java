package com.mibetro.dashcam.ble;

import com.mibetro.dashcam.model.DBDevice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's BLE links to its cameras, by device id.
 */
public class BleManager {
    private static BleManager instance;
    private final Map<String, BleConnection> connections = new ConcurrentHashMap<>();

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    /** The link to this device, or null when none was opened. */
    public BleConnection getConnection(String deviceId) {
        return connections.get(deviceId);
    }

    /** The link to this device, opened (and connecting) when it has none yet. */
    public BleConnection getConnection(String deviceId, DBDevice device) {
        BleConnection connection = connections.get(deviceId);
        if (connection == null) {
            connection = new BleConnection(deviceId, device.getBtMac());
            connections.put(deviceId, connection);
        }
        if (connection.getState() == BleConnection.STATE_IDLE) {
            connection.connect();
        }
        return connection;
    }
}
