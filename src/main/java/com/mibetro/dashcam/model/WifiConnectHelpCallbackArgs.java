package com.mibetro.dashcam.model;

import android.os.Bundle;

/**
 * What the WiFi connect help page hands back: the device, what to open for it (type) and the
 * extras for that screen.
 */
public class WifiConnectHelpCallbackArgs {
    private final String deviceId;
    private final int type;
    private final Bundle data;

    public WifiConnectHelpCallbackArgs(String deviceId, int type, Bundle data) {
        this.deviceId = deviceId;
        this.type = type;
        this.data = data;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getType() {
        return type;
    }

    public Bundle getData() {
        return data;
    }
}
