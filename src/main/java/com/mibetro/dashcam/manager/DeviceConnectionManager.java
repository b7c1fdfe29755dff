package com.mibetro.dashcam.manager;

import android.content.Context;

import com.mibetro.dashcam.model.DBDevice;

/**
 * The camera the app is working with now (null when none is open).
 */
public class DeviceConnectionManager {
    private static DeviceConnectionManager instance;
    private DBDevice currentDevice;

    public static synchronized DeviceConnectionManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceConnectionManager();
        }
        return instance;
    }

    public synchronized DBDevice getCurrentDevice() {
        return currentDevice;
    }

    public synchronized void setCurrentDevice(DBDevice device) {
        currentDevice = device;
    }

    /** Lets go of the camera: no camera is open any more. */
    public synchronized void disconnect() {
        currentDevice = null;
    }

    /** Drops this manager; the next getInstance starts a new one. */
    public static synchronized void release() {
        instance = null;
    }
}
