package com.mibetro.dashcam.manager;

import android.content.Context;

import com.mibetro.midrive.base.utils.WifiUtils;

/**
 * Whether the phone's WiFi is up, so that the camera's WiFi can be taken up again.
 */
public class ConnectionStateManager {
    private static ConnectionStateManager instance;
    private final Context context;

    private ConnectionStateManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ConnectionStateManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectionStateManager(context);
        }
        return instance;
    }

    public boolean isReady() {
        return WifiUtils.isWifiConnected(context);
    }
}
