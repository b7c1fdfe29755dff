package com.mibetro.dashcam.ui.activity;

import com.xiaomi.miot.core.bluetooth.ble.BleDevice;

/**
 * The home screen of a camera (intent extras "deviceId" and "from_device_user_guide").
 */
public class MainActivity extends BaseDeviceActivity {
    /** The key the camera signs its replies with, once a camera is open. */
    public static String signKey;
    /** The BLE camera a scan found, which a BLE bind goes on with; null when there is none. */
    public static BleDevice bleDevice;
    /** Whether the open camera answers several HTTP requests at once. */
    public static boolean concurrentHttpSupported;
    /** The token the bound camera expects, and the session it is in (a new bind starts none). */
    public static String token;
    public static String sessionKey;
    /** The key an Mstar camera is connected with. */
    public static String connectKey;
    /** The WiFi public key of the open camera, when it has BLE. */
    public static String wifiPublicKey;

    /**
     * Whether the app may stay in the background 3 min (instead of 10 s) before it goes back to
     * the device list.
     */
    public boolean needsLongBackgroundWait() {
        return false;
    }

    /** Whether it may stay there a minute. */
    public boolean needsMediumBackgroundWait() {
        return false;
    }
}
