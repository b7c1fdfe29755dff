/*
 * Stores tire-pressure sensors in a private SharedPreferences file, one fastjson string per device
 * id. getDevices parses every stored value and keeps those whose type and module pair is in the
 * given list. deleteDevices reuses that filter and removes each match by id.
 */
package com.mibetro.tirepressure.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.mibetro.midrive.base.model.DeviceType;
import com.mibetro.tirepressure.model.DBDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The tire-pressure sensors bound on this phone, kept as JSON in the plugin's settings by device
 * id.
 */
public class DeviceManager {
    private static DeviceManager instance;
    private final SharedPreferences prefs;

    private DeviceManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("tirepressure_devices", Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's context is used; later calls return the same store.
     */
    public static synchronized DeviceManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceManager(context);
        }
        return instance;
    }

    public DBDevice getDevice(String deviceId) {
        // A null id or an id with no entry yields null without parsing.
        String json = deviceId == null ? null : prefs.getString(deviceId, null);
        return json == null ? null : JSON.parseObject(json, DBDevice.class);
    }

    public DBDevice saveDevice(DBDevice device) {
        // Saving under an id that is already stored overwrites that record. apply() persists in
        // the background, but reads see the new value immediately.
        prefs.edit().putString(device.getDeviceId(), JSON.toJSONString(device)).apply();
        return device;
    }

    public void deleteDevice(String deviceId) {
        prefs.edit().remove(deviceId).apply();
    }

    /**
     * The stored sensors whose type and module are in types.
     */
    public List<DBDevice> getDevices(List<DeviceType> types) {
        List<DBDevice> devices = new ArrayList<>();
        // getAll returns a snapshot map, and every value in it is taken as one device JSON string.
        for (Object json : prefs.getAll().values()) {
            DBDevice device = JSON.parseObject((String) json, DBDevice.class);
            // Records missing a type or module never match, so no list of types selects them. A
            // match is a List.contains test on a new DeviceType built from the record's type and
            // module.
            if (device.getType() != null && device.getModule() != null
                    && types.contains(new DeviceType(device.getType(), device.getModule()))) {
                devices.add(device);
            }
        }
        return devices;
    }

    public void deleteDevices(List<DeviceType> types) {
        // The loop runs over a list built before any removal, so deleting entries does not change
        // what it visits. Each removal is applied on its own.
        for (DBDevice device : getDevices(types)) {
            deleteDevice(device.getDeviceId());
        }
    }
}
