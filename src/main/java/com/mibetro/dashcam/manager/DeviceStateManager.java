package com.mibetro.dashcam.manager;

import android.content.Context;

/**
 * Whether a camera is open in the app, so that its connection can be taken up again.
 */
public class DeviceStateManager {
    private static DeviceStateManager instance;
    private final Context context;

    private DeviceStateManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceStateManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceStateManager(context);
        }
        return instance;
    }

    public boolean isReady() {
        return DeviceConnectionManager.getInstance(context).getCurrentDevice() != null;
    }
}
