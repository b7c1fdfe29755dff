/*
 * Stand-in for the log hook of the vendor's Bluetooth SDK (com.xiaomi.miot), which is not served:
 * the SDK writes its log through the Logger the app hands to BluetoothManager.init.
 */
package com.xiaomi.miot.ble;

public final class BleLog {
    private static Logger logger;

    public interface Logger {
        void d(String tag, String msg);

        void e(String tag, String msg);

        void w(String tag, String msg);
    }

    private BleLog() {
    }

    public static void setLogger(Logger l) {
        logger = l;
    }

    public static void d(String tag, String msg) {
        if (logger != null) logger.d(tag, msg);
    }
}
