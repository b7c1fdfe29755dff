/*
 * Stand-in for the entry point of the vendor's Bluetooth SDK (com.xiaomi.miot), which is not
 * served: init keeps the application context and the app's log hook; connect and write reach the
 * BLE peripherals in range, which a stand-in device adds with addPeripheral (with its model when it
 * advertises one, for scans). A peripheral's answer to a write comes back as a notification on the
 * main thread; a scan reports the advertising peripherals on the main thread.
 */
package com.xiaomi.miot.core.bluetooth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.miot.ble.BleLog;
import com.xiaomi.miot.core.bluetooth.ble.BleDevice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BluetoothManager {
    private static Context context;
    private static final Map<String, Peripheral> PERIPHERALS = new ConcurrentHashMap<>();
    private static final Map<String, BleDevice> ADVERTS = new ConcurrentHashMap<>();
    private static final Map<String, NotifyListener> LISTENERS = new ConcurrentHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile ScanCallback scan;

    /** A BLE device in range: it takes what the app writes to it and answers (null: no answer). */
    public interface Peripheral {
        byte[] onWrite(int channel, byte[] data);
    }

    /** Hears what a connected device sends. */
    public interface NotifyListener {
        void onNotify(int channel, byte[] data);
    }

    /** Hears the devices a scan finds. */
    public interface ScanCallback {
        void onDeviceFound(BleDevice device);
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

    /** A peripheral that advertises its model, so scans find it. */
    public static void addPeripheral(String mac, Peripheral peripheral, int type, int model, int channel) {
        addPeripheral(mac, peripheral);
        ADVERTS.put(mac.toUpperCase(), new BleDevice(mac.toUpperCase(), type, model, channel));
    }

    /** Reports each advertising device in range, then each one added while the scan runs. */
    public static void startScan(ScanCallback callback) {
        scan = callback;
        for (BleDevice device : ADVERTS.values()) {
            MAIN.post(() -> {
                if (scan == callback) {
                    callback.onDeviceFound(device);
                }
            });
        }
    }

    public static void stopScan() {
        scan = null;
    }

    /** Where the device's answers go (null: nowhere). */
    public static void notify(String mac, NotifyListener listener) {
        if (listener == null) {
            LISTENERS.remove(mac.toUpperCase());
        } else {
            LISTENERS.put(mac.toUpperCase(), listener);
        }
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
        byte[] answer = peripheral.onWrite(channel, data);
        NotifyListener listener = LISTENERS.get(mac.toUpperCase());
        if (answer != null && listener != null) {
            MAIN.post(() -> listener.onNotify(channel, answer));
        }
        return true;
    }
}
