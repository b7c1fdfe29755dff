package com.mibetro.midrive.app.utils;

import android.content.Context;

import com.mibetro.midrive.app.model.DeviceListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's devices, as the app last loaded them.
 */
public final class DeviceManager {
    public static DeviceManager instance;
    private final Context context;
    private final List<DeviceListItem> deviceList = new ArrayList<>();

    private DeviceManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DeviceManager(context);
        }
    }

    /**
     * Loads the account's device list again.
     */
    public void refreshDevices() {
    }

    public List<DeviceListItem> getDeviceList() {
        return deviceList;
    }
}
