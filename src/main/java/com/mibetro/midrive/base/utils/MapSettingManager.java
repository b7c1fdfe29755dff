/*
 * Singleton holding the trip map settings. The first read loads JSON stored under one key through
 * SpUtils, or makes a default MapSetting when none is saved, and caches the result. A save writes
 * the JSON and re-parses it into the cache. Both are synchronized, so threads see one consistent
 * object.
 */
package com.mibetro.midrive.base.utils;

import android.text.TextUtils;

import com.mibetro.midrive.base.BaseApplication;
import com.mibetro.midrive.base.map.model.MapSetting;

/**
 * The trip map settings: kept in memory once read, saved as JSON in the app's settings.
 */
public final class MapSettingManager {
    private static final String KEY = "trip_map_setting";
    private static MapSettingManager instance;
    private MapSetting mapSetting;

    private MapSettingManager() {
    }

    public static synchronized MapSettingManager getInstance() {
        if (instance == null) {
            instance = new MapSettingManager();
        }
        return instance;
    }

    public synchronized MapSetting getMapSetting() {
        if (mapSetting == null) {
            String json = (String) SpUtils.get(BaseApplication.getInstance(), KEY, "");
            // An empty or missing saved string gives new MapSetting() instead of parsing.
            mapSetting = TextUtils.isEmpty(json) ? new MapSetting() : JsonUtils.fromJson(json, MapSetting.class);
        }
        return mapSetting;
    }

    public synchronized void saveMapSetting(String json) {
        SpUtils.put(BaseApplication.getInstance(), KEY, json);
        // The cache is rebuilt from the same string that was stored, so memory matches what is
        // saved.
        mapSetting = JsonUtils.fromJson(json, MapSetting.class);
    }
}
