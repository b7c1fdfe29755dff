package com.mibetro.dashcam.manager;

import android.content.Context;

import com.mibetro.midrive.base.model.DeviceType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The camera of each model the app is connected to now, by model (type and module).
 */
public class DeviceCacheManager {
    private static DeviceCacheManager instance;
    private final Map<DeviceType, String> devices = new ConcurrentHashMap<>();

    private DeviceCacheManager() {
    }

    public static synchronized DeviceCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceCacheManager();
        }
        return instance;
    }

    public void updateDevice(int type, int module, String deviceId) {
        devices.put(new DeviceType(type, module), deviceId);
    }
}
