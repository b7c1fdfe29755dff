package com.mibetro.dashcam.manager;

import com.mibetro.dashcam.model.DBDevice;
import com.mibetro.midrive.base.BaseApplication;

/**
 * Lets go of a camera the app was working with.
 */
public class DeviceStatusManager {
    private static final DeviceStatusManager INSTANCE = new DeviceStatusManager();

    public static DeviceStatusManager getInstance() {
        return INSTANCE;
    }

    /** The camera is no longer the app's current one, when it was. */
    public void release(DBDevice device) {
        DeviceConnectionManager connection = DeviceConnectionManager.getInstance(BaseApplication.getAppContext());
        synchronized (connection) {
            DBDevice current = connection.getCurrentDevice();
            if (current != null && current.getDeviceId() != null && current.getDeviceId().equals(device.getDeviceId())) {
                connection.setCurrentDevice(null);
            }
        }
    }
}
