/*
 * Stand-in for the entry point of the vendor's Bluetooth SDK (com.xiaomi.miot), which is not
 * served: init keeps the application context and the app's log hook; connect and write reach the
 * BLE peripherals in range, which a stand-in device adds with addPeripheral.
 */
package com.xiaomi.miot.core.bluetooth;

import android.content.Context;

import com.xiaomi.miot.ble.BleLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BluetoothManager {
    private static Context context;
    private static final Map<String, Peripheral> PERIPHERALS = new ConcurrentHashMap<>();

    /** A BLE device in range: it takes what the app writes to it. */
    public interface Peripheral {
        void onWrite(int channel, byte[] data);
    }

    public interface ConnectCallback {
        void onResult(boolean connected);
    }

    private BluetoothManager() {
    }

    public static void init(Context ctx, BleLog.Logger logger) {
        context = ctx.getApplicationContext();
        BleLog.setLogger(logger);
        BleLog.d("BluetoothManager", "init");
    }

    public static void addPeripheral(String mac, Peripheral peripheral) {
        PERIPHERALS.put(mac.toUpperCase(), peripheral);
    }

    public static void removePeripheral(String mac) {
        PERIPHERALS.remove(mac.toUpperCase());
    }

    /** Connects when a peripheral with this MAC is in range. */
    public static void connect(String mac, ConnectCallback callback) {
        boolean found = mac != null && PERIPHERALS.containsKey(mac.toUpperCase());
        BleLog.d("BluetoothManager", "connect " + mac + " " + found);
        callback.onResult(found);
    }

    /** Writes to the peripheral on a channel; false when it is out of range. */
    public static boolean write(String mac, int channel, byte[] data) {
        Peripheral peripheral = mac == null ? null : PERIPHERALS.get(mac.toUpperCase());
        if (peripheral == null) {
            return false;
        }
        peripheral.onWrite(channel, data);
        return true;
    }
}
