/*
 * Stores bound power stations in a private SharedPreferences file, one JSON string per device id,
 * written and read with fastjson. A device's id is both its key and a field inside its JSON. So
 * saveDevice overwrites any earlier record for that id, and getDevices parses every stored value.
 */
package com.mibetro.powerstation.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.mibetro.powerstation.model.DBDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The power stations bound on this phone, kept as JSON in the plugin's settings by device
 * id.
 */
public class DeviceManager {
    private static DeviceManager instance;
    private final SharedPreferences prefs;

    private DeviceManager(Context context) {
        // The application context is used because the singleton outlives the screen that first
        // asks for it.
        prefs = context.getApplicationContext().getSharedPreferences("powerstation_devices", Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's context is used; later calls get the same instance whatever context
     * they pass.
     */
    public static synchronized DeviceManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceManager(context);
        }
        return instance;
    }

    public DBDevice getDevice(String deviceId) {
        // A null id or an id with no stored entry yields null without parsing.
        String json = deviceId == null ? null : prefs.getString(deviceId, null);
        return json == null ? null : JSON.parseObject(json, DBDevice.class);
    }

    public DBDevice saveDevice(DBDevice device) {
        // apply() writes to disk in the background, but the new value is already visible to
        // getDevice as soon as this returns.
        prefs.edit().putString(device.getDeviceId(), JSON.toJSONString(device)).apply();
        return device;
    }

    public void deleteDevice(String deviceId) {
        prefs.edit().remove(deviceId).apply();
    }

    /**
     * Every stored power station (one plugin keeps them all).
     */
    public List<DBDevice> getDevices() {
        List<DBDevice> devices = new ArrayList<>();
        // Every value in the file is taken as a device JSON string, and the list follows the map's
        // iteration order, not the order of binding.
        for (Object json : prefs.getAll().values()) {
            devices.add(JSON.parseObject((String) json, DBDevice.class));
        }
        return devices;
    }
}
