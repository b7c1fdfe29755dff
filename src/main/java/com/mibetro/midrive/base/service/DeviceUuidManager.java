package com.mibetro.midrive.base.service;

import android.content.Context;

import com.mibetro.midrive.base.utils.SpUtils;

import java.util.UUID;

/**
 * This install's identity for the backend: a random UUID made on first use and kept in the app's
 * settings.
 */
public final class DeviceUuidManager {
    private static final String KEY_UUID = "saved.device.uuid";
    private final Context context;

    private DeviceUuidManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DeviceUuidManager getInstance(Context context) {
        return new DeviceUuidManager(context);
    }

    public String getUuid() {
        synchronized (DeviceUuidManager.class) {
            String uuid = (String) SpUtils.get(context, KEY_UUID, "");
            if (uuid.isEmpty()) {
                uuid = UUID.randomUUID().toString();
                SpUtils.put(context, KEY_UUID, uuid);
            }
            return uuid;
        }
    }
}
