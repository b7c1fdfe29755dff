package com.mibetro.dashcam.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mibetro.dashcam.model.DBDevice;

/**
 * A stored device as the backend takes it: what the app keeps only for itself (its row key and
 * whether it was bound offline) stays out.
 */
public final class DeviceMapper {
    private DeviceMapper() {
    }

    public static JSONObject toRequestDevice(DBDevice device) {
        JSONObject json = (JSONObject) JSON.toJSON(device);
        json.remove("id");
        json.remove("localData");
        return json;
    }
}
