package com.mibetro.dashcam.manager;

import android.content.Context;

import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.midrive.base.service.AppWifiManager;

/**
 * The camera the app is working with now (null when none is open).
 */
public class DeviceConnectionManager {
    private static DeviceConnectionManager instance;
    private DBDevice currentDevice;
    private Context context;
    /** While monitoring: the camera stops being current when the phone leaves WiFi. */
    private final AppWifiManager.WifiStateListener monitor = new AppWifiManager.WifiStateListener() {
        @Override
        public void notifySuccess() {
        }

        @Override
        public boolean isTargetSsid(String ssid) {
            return false;
        }

        @Override
        public void onWifiDisconnected() {
            disconnect();
        }
    };

    public static synchronized DeviceConnectionManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceConnectionManager();
            instance.context = context.getApplicationContext();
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

    public void startMonitor() {
        AppWifiManager.getInstance(context).registerListener(monitor);
    }

    public void stopMonitor() {
        AppWifiManager.getInstance(context).unregisterListener(monitor);
    }
}
