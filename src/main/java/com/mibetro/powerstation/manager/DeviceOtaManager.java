package com.mibetro.powerstation.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.mibetro.powerstation.model.DBDeviceOtaInfo;

/**
 * The last firmware check of each power station, kept as JSON in the plugin's settings by device id.
 */
public class DeviceOtaManager {
    private static DeviceOtaManager instance;
    private final SharedPreferences prefs;

    private DeviceOtaManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("powerstation_ota", Context.MODE_PRIVATE);
    }

    public static synchronized DeviceOtaManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceOtaManager(context);
        }
        return instance;
    }

    public DBDeviceOtaInfo getByDeviceId(String deviceId) {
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
