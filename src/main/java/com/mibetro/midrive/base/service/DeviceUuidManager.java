package com.mibetro.midrive.base.service;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * This install's device UUID: made once, then kept in the app's settings.
 */
public class DeviceUuidManager {
    private static final String PREFS = "device_uuid";
    private final SharedPreferences prefs;

    private DeviceUuidManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static DeviceUuidManager getInstance(Context context) {
        return new DeviceUuidManager(context);
    }

    public synchronized String getUuid() {
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
