package com.mibetro.airpurifier.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.mibetro.airpurifier.model.DBDeviceOtaInfo;

/**
 * The last firmware check of each air purifier, kept as JSON in the plugin's settings by device id.
 */
public class DeviceOtaInfoManager {
    private static DeviceOtaInfoManager instance;
    private final SharedPreferences prefs;

    private DeviceOtaInfoManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("airpurifier_ota", Context.MODE_PRIVATE);
    }

    public static synchronized DeviceOtaInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceOtaInfoManager(context);
        }
        return instance;
    }

    public DBDeviceOtaInfo getOtaInfo(String deviceId) {
        String json = deviceId == null ? null : prefs.getString(deviceId, null);
        return json == null ? null : JSON.parseObject(json, DBDeviceOtaInfo.class);
    }

    /**
     * Stores info as the device's latest check, stamped with the time now.
     */
    public DBDeviceOtaInfo saveOtaInfo(DBDeviceOtaInfo info) {
        info.setQueryTime(System.currentTimeMillis());
        prefs.edit().putString(info.getDeviceId(), JSON.toJSONString(info)).apply();
        return info;
    }
}
